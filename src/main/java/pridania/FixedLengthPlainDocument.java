package pridania;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The FixedLengthPlainDocument is a PlainDocument with a fixed length.
 */
class FixedLengthPlainDocument extends PlainDocument
{
    private int maxLength;

    /**
     * Create a new FixedLengthPlainDocument instance.
     * <p/>
     * @param maxLength maximum number of characters.
     */
    FixedLengthPlainDocument(int maxLength)
    { this.maxLength = maxLength; }
    
    
    /**
     * Lowering the limit does not trim text already present; it only limits later inserts.
     */
    final void setMaxLength(int _maxLength)
    { maxLength = _maxLength; }
    

    @Override
    public void insertString(int offset, String str, AttributeSet attr)
                                                throws BadLocationException
    {
        int     length = str.length();
        
        // An insert that would exceed maxLength is dropped as a whole, not truncated.
        if (getLength() + length <= maxLength)
            super.insertString(offset, str, attr);
    }

    @Override
    public void replace(int offset, int length, String text, AttributeSet attrs)
                                                throws BadLocationException
    {
        int     newLength;
        int     room = maxLength - getLength() + length;
        
        // Room is maxLength minus the current length, the characters being replaced freeing theirs.
        // For example, with maxLength 8, length 6, one character selected and "abcd" pasted, only
        // "abc" is used.
        if ((newLength = text.length()) > room)
            newLength = room;
        // Room becomes negative when the text is longer than a lowered maxLength; the replace is
        // then skipped.
        if (newLength >= 0)
            super.replace(offset, length, text.substring(0, newLength), attrs);
    }      
}
