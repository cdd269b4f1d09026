/*
 * Reads bytes from a wrapped array relative to an offset that other classes in the package can set
 * directly.
 */
package lorvadex;

public final class ByteArrayView
  {
    private byte[] data;
    int            offset;


    public ByteArrayView(byte[] data)
      {
          this.data = data;
      }


    public final byte getByte(int index)
      { return (this.data[this.offset + index]); }


    // byte at offset + index as a value in 0..255
    public final int getUnsignedByte(int index)
      {
          final byte b;
          // This adds the low seven bits to 128 when the sign bit is set, so byte -1 gives 127 +
          // 128 = 255.
          return (((b = getByte(index)) & 0x7f) + ((b < 0) ? 0x80 : 0));
      }
  }
