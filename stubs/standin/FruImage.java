// Stand-in for the MicroTCA carrier manager device (MCH), written for this program's tests and
// manual runs: FRU inventory images in the IPMI FRU storage layout.
package standin;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a FRU image: common header, board area, product area and a multi-record area of PICMG
 * records, each with its checksums, in a storage of fixed size filled up with FFh.
 */
final class FruImage
{
	static final int SIZE = 1024;
	/** Board manufacturing time: minutes since 1996-01-01 at start. */
	private static final int MFG_MINUTES = (int) ((System.currentTimeMillis() / 1000 - 820454400L) / 60);

	private FruImage()
	{
	}

	/**
	 * board: manufacturer, product name, serial number, part number; product: manufacturer,
	 * product name, part number, version, serial number. Records are PICMG record bodies from
	 * picmg().
	 */
	static byte[] build(String[] board, String[] product, List<byte[]> records)
	{
		byte[] boardArea = area(new byte[] { 1, 0, 0, (byte) MFG_MINUTES, (byte) (MFG_MINUTES >> 8), (byte) (MFG_MINUTES >> 16) },
		    board[0], board[1], board[2], board[3], "standin");
		byte[] productArea = area(new byte[] { 1, 0, 0 }, product[0], product[1], product[2], product[3], product[4], "",
		    "standin");

		byte[] image = new byte[SIZE];
		Arrays.fill(image, (byte) 0xff);
		int pos = 8;

		image[0] = 1;
		Arrays.fill(image, 1, 7, (byte) 0);
		image[3] = (byte) (pos / 8);
		System.arraycopy(boardArea, 0, image, pos, boardArea.length);
		pos += boardArea.length;
		image[4] = (byte) (pos / 8);
		System.arraycopy(productArea, 0, image, pos, productArea.length);
		pos += productArea.length;

		if (!records.isEmpty())
		{
			image[5] = (byte) (pos / 8);
			for (int i = 0; i < records.size(); ++i)
			{
				byte[] body = records.get(i);
				image[pos] = (byte) 0xc0;
				image[pos + 1] = (byte) (i == records.size() - 1 ? 0x82 : 0x02);
				image[pos + 2] = (byte) body.length;
				image[pos + 3] = checksum(body, 0, body.length);
				image[pos + 4] = checksum(image, pos, 4);
				System.arraycopy(body, 0, image, pos + 5, body.length);
				pos += 5 + body.length;
			}
		}

		image[7] = checksum(image, 0, 7);
		return image;
	}

	/** An info area: the fixed head, type/length strings, C1h, padding and the checksum. */
	private static byte[] area(byte[] head, String... fields)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(head, 0, head.length);

		for (String field : fields)
		{
			byte[] text = field.getBytes();
			out.write(0xc0 | text.length);
			out.write(text, 0, text.length);
		}

		out.write(0xc1);
		while ((out.size() + 1) % 8 != 0)
			out.write(0);
		out.write(0);

		byte[] a = out.toByteArray();
		a[1] = (byte) (a.length / 8);
		a[a.length - 1] = checksum(a, 0, a.length - 1);
		return a;
	}

	/** A PICMG record body: manufacturer id 00315Ah, record id, format version 0, data. */
	static byte[] picmg(int recordId, byte... data)
	{
		byte[] body = new byte[5 + data.length];
		body[0] = 0x5a;
		body[1] = 0x31;
		body[2] = 0x00;
		body[3] = (byte) recordId;
		System.arraycopy(data, 0, body, 5, data.length);
		return body;
	}

	/** The zero checksum of len bytes at off. */
	static byte checksum(byte[] data, int off, int len)
	{
		int sum = 0;
		for (int i = off; i < off + len; ++i)
			sum += data[i];

		return (byte) -sum;
	}
}
