package pridania;

import debug.DebugLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

import lorvadex.ConfigurationDB;
import lorvadex.CustomFont;
import lorvadex.ThreadUtil;

/**
 * Utility GUI to perform basic binary data editing.
 */
public class FE_BinaryEditor extends JDialog {

    // Debug use with DebugLog.--------------------------------
    static final int debugFlag = DebugLog.getFlag("FRU_EDITOR");

    // ======= BEGIN Panel to contain the "Binary Editor Panel"
    // --------------------------------------------------------------

    class BE_Panel extends JPanel implements KeyListener, MouseListener {
	// Use to handle KeyEvents.
	private FE_BinaryEditor editor;
	
	BE_Panel(FE_BinaryEditor editor) {
	    this.editor = editor;
	}

	@Override
	public void paintComponent(Graphics g) {
	    if (DebugLog.isEnabled(debugFlag)) DebugLog.printf("FE_BinaryEditor.paintComponent()\n");
	    Graphics2D g2d = (Graphics2D)g;
	    g2d.setColor(Color.WHITE);
	    g2d.fillRect(0, 0, getWidth(), getHeight());

	    int beginOfLineOffset = 0;
	    int col = 0;
	    StringBuilder hexString = null, asciiString = null, completeLineString = null;
	    Dimension d = new Dimension();

	    g2d.setColor(Color.BLACK);
	    g2d.setFont(font);
	    fontMetrics = g2d.getFontMetrics();

	    if (fontChanged) {
		/* If we have a new font for our BE Panel, lets compute the columns layout. */
		computeColumnLayout(g2d, font);
		fontChanged = false;
	    }

	    // No data (none set yet) or empty data draws no lines and no cursor.
	    int totalData = (data == null) ? 0 : data.length;
	    int baseline = fontMetrics.getAscent();
	    int lineHeight = 0;

	    if (DebugLog.isEnabled(debugFlag))
		DebugLog.printf("drawData(): fontWidth = %d\n", lineHeight);

	    /* Generate each line for the current byte set. */
	    lineHeight = fontMetrics.getHeight();
	    for (int i = 0; i < totalData; i++) {
		/* We have 16 bytes per line in our visual representation. */
		if (hexString == null) {
		    hexString = new StringBuilder(16);
		    // The offset label is 7 chars wide ("0010:  " for i=16), matching typicalLeadChars in
		    // computeColumnLayout.
		    hexString.append(String.format("%04x:  ", i));
		}
		if (asciiString == null)
		    asciiString = new StringBuilder(16);
		if (completeLineString == null)
		    completeLineString = new StringBuilder(74);

		byte currentByte = data[i];

		// For a Byte argument %x adds 256 to negative values, so every byte prints as exactly two
		// digits plus a space, matching typicalCharsPerByte = 3.
		hexString.append(String.format("%02x ", data[i]));
		String c = ".";
		// The byte widens to a signed int; bytes 0x80-0xff become negative and always show as ".",
		// as do spaces and punctuation.
		if (Character.isLetterOrDigit(currentByte))
		    c = "" + (char)currentByte;
		asciiString.append(c);
		col++;
		// A line is flushed after its 16th byte or after the last byte of the data.
		if ( (i+1 == totalData) || (col == 16)) {
		    d.setSize(77, baseline + fontMetrics.getDescent());
		    panel.setPreferredSize(d);
		    panel.invalidate();
		    scrollPane.invalidate();

		    completeLineString.append(hexString);
		    // A short last line that never reached column 8 still needs the two-space mid gap, and
		    // each missing byte is padded with 3 spaces, so the ASCII part starts at the same x on
		    // every line.
		    if (col < 8)
			completeLineString.append("  ");
		    for (; col < 16; col++)
			completeLineString.append("   ");

		    // 7 lead + 48 hex + 2 gap + 2 here = 59 chars, the same offset as asciiStartIndex.
		    completeLineString.append("  ");
		    completeLineString.append(asciiString);

		    g2d.drawString(completeLineString.toString(), 0, baseline);

		    if ( (beginOfLineOffset <= selectionIndex) && (selectionIndex <= i) ) {
			int idx = selectionIndex - beginOfLineOffset;
			if (DebugLog.isEnabled(debugFlag)) 
				DebugLog.printf(">> idx=%d = selectionIndex=%d - beginOfLineOffset=%d\n", idx, selectionIndex, beginOfLineOffset);

			int x0, x1, y0, y1;
			if (editingAscii) {
			    x0 = asciiColumnX[idx];
			    y0 = baseline - fontMetrics.getAscent();
			    x1 = asciiColumnX[idx] + charWidth;
			    y1 = y0 + fontMetrics.getHeight();
			} else {
			    x0 = hexColumnX[idx];
			    y0 = baseline - fontMetrics.getAscent();
			    x1 = hexColumnX[idx] + 2*charWidth;
			    y1 = y0 + fontMetrics.getHeight();
			}
			
			g2d.setColor(editor.getBackground());
			// XOR paint inverts the pixels under the cursor cell so the glyph stays readable; the
			// hex cell covers the two digits, not the trailing space.
			g2d.setXORMode(selectionColor);
			g2d.fillRect(x0, y0, x1 - x0, y1 - y0);
			g2d.setPaintMode();
			g2d.setColor(Color.BLACK);
		    }

		    hexString = null;
		    asciiString = null;
		    completeLineString = null;
		    baseline += fontMetrics.getHeight();
		    col = 0;
		    // Start offset of the next line, used to test whether the cursor falls on it.
		    beginOfLineOffset = i + 1;
		} else if (col == 8) {
		    /* Extra gap between the first and the last 8 bytes of a line. */
		    hexString.append("  ");
		}
	    }
	}

	@Override
	public void keyReleased(KeyEvent event) {
	    if (DebugLog.isEnabled(debugFlag)) System.out.println("BE_Panel keyReleased: " + event);
	    event.consume();
	}

	/**
	 * Handle all the keyboard events related to the BE Panel.
	 * @param event the key that was pressed
	 */
	@Override
	public void keyPressed(KeyEvent event) {
	    if (DebugLog.isEnabled(debugFlag)) System.out.println("BE_Panel keyPressed: " + event);
	    byte action = KEY_SOMETHINGELSE;
	    if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE)
		action = KEY_BKSP;
	    else if (event.getKeyCode() == KeyEvent.VK_LEFT)
		action = KEY_LEFT;
	    else if (event.getKeyCode() == KeyEvent.VK_RIGHT)
		action = KEY_RIGHT;
	    else if (event.getKeyCode() == KeyEvent.VK_UP)
		action = KEY_UP;
	    else if (event.getKeyCode() == KeyEvent.VK_DOWN)
		action = KEY_DOWN;
	    else if (event.getKeyCode() == KeyEvent.VK_DELETE)
		action = KEY_DELETE;
	    else if (editingAscii) {
		// Shift, Ctrl or Alt pressed alone (a key without a char) types nothing.
		if (event.getKeyChar() != KeyEvent.CHAR_UNDEFINED)
		    action = KEY_ASCII;
	    } else if ( ((event.getKeyCode() >= KeyEvent.VK_0) && (event.getKeyCode() <= KeyEvent.VK_9)) ||
		    ((event.getKeyCode() >= KeyEvent.VK_A) && (event.getKeyCode() <= KeyEvent.VK_F)) )
		action = KEY_HEX;
	    // Once the last byte is deleted (or none was set) the cursor is on no byte: keys change nothing.
	    if (data.length == 0)
		action = KEY_SOMETHINGELSE;

	    switch (action) {
	    case KEY_BKSP :
		/*
		 * Clears the byte in ASCII mode, removes the last typed nibble in hex mode.
		 */
		if (editor.editingAscii) {
		    // In ASCII mode backspace clears the byte to 0 and steps back one.
		    editor.data[selectionIndex] = 0x0;
		    editor.moveBackward(1);
		} else {
		    int currentValue = ThreadUtil.toUnsigned(data[selectionIndex]);
		    currentValue >>= 4;
		    data[selectionIndex] = (byte)(currentValue & 0x000F);
		    overwriteByte = false;	// We dont overwrite as soon as we delete something on this index.
		    // A fresh index counts as two nibbles, so the first backspace only shifts (0xb5
		    // becomes 0x0b) and the second one steps back.
		    if (nibbleCount == 0)
			nibbleCount = 2;
		    if (nibbleCount > 0)
			nibbleCount--;
		    if (nibbleCount == 0) {
			/* We deleted both nibbles. Step backwards on the data array index. */
			editor.moveBackward(1);
		    }
		}
		editor.repaint();
		break;
	    case KEY_LEFT :
		if (editor.moveBackward(1) == false) 
		    break;
		editor.repaint();
		break;
	    case KEY_RIGHT:
		// At the last byte, RIGHT appends a zero byte and the cursor lands on it; the moveForward
		// below then returns false because the new byte is last.
		if ((selectionIndex + 1) == editor.data.length) {
		    byte newArray[] = new byte[data.length + 1];
		    System.arraycopy(editor.data, 0, newArray, 0, editor.data.length);
		    newArray[newArray.length - 1] = 0x0;
		    editor.data = newArray;
		    editor.setSelectionIndex(editor.data.length - 1);
		    editor.repaint();
		}
		if (editor.moveForward(1) == false) 
		    break;
		editor.repaint();
		break;
	    case KEY_UP :
		if (editor.moveBackward(16) == false)
		    break;
		editor.repaint();
		break;
	    case KEY_DOWN :
		if (editor.moveForward(16) == false)
		    break;
		editor.repaint();
		break;
	    case KEY_DELETE :
		byte newArray[] = new byte[data.length - 1];
		/* Copy left side of array, then Right side of the array. */
		if (selectionIndex > 0)
		    System.arraycopy(data, 0, newArray, 0, selectionIndex);
		// Copies the left part, then shifts the right part down one slot; the cursor moves back
		// only when it now lies past the end.
		if (selectionIndex < data.length)
		    System.arraycopy(data, selectionIndex + 1, newArray, selectionIndex, data.length - selectionIndex - 1);
		data = newArray;
		if (selectionIndex >= editor.data.length)
		    editor.moveBackward(1);
		editor.repaint();
		break;
	    case KEY_HEX :
		{
		    char keyc = event.getKeyChar();
		    // A letter typed with Ctrl or Alt is no hex digit: it changes nothing.
		    if (Character.digit(keyc, 16) < 0)
			break;
		    int currentNibble = ThreadUtil.toUnsigned(data[selectionIndex]);
		    if (overwriteByte)
			currentNibble = 0;
		    overwriteByte = false;

		    currentNibble = (currentNibble & 0x000F);
		    // Character.getNumericValue maps '0'-'9' to 0-9 and 'a'-'f' or 'A'-'F' to 10-15. The
		    // old low nibble moves up: after a fresh selection (byte cleared), typing 'b' then '5'
		    // gives 0x0b, then 0xb5.
		    currentNibble = (currentNibble << 4) + ((byte)Character.getNumericValue(keyc) & 0x0000000F);
		    data[selectionIndex] = (byte)currentNibble;

		    nibbleCount++;
		    // The second digit completes the byte and moves on; moving resets nibbleCount to 0 and
		    // sets overwriteByte again.
		    if (nibbleCount == 2) {
			editor.moveForward(1);
		    }	
		}
		editor.repaint();
		break;
	    case KEY_ASCII :
	    	data[selectionIndex] = (byte)event.getKeyChar();
		moveForward(1);
		editor.repaint();
		break;
	    case KEY_SOMETHINGELSE :
		break;
	    }
	    event.consume();
	}

	@Override
	public void keyTyped(KeyEvent event) {
	    if (DebugLog.isEnabled(debugFlag)) System.out.println("BE_Panel keyTyped: " + event);
	    event.consume();
	}

	// Implementation of MouseListener events.----------------------/
	@Override
	public void mouseExited(MouseEvent event) {
	    if (DebugLog.isEnabled(debugFlag)) System.out.println("BE_Panel mouseExited: " + event);
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	    if (DebugLog.isEnabled(debugFlag)) System.out.println("BE_Panel mousedEntered: " + event);
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	    if (DebugLog.isEnabled(debugFlag)) System.out.println("BE_Panel mouseReleased: " + event);
	}

	@Override
	public void mousePressed(MouseEvent event) {
	    if (DebugLog.isEnabled(debugFlag)) System.out.println("BE_Panel mousePressed: " + event);
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	    if (DebugLog.isEnabled(debugFlag)) System.out.println("BE_Panel mouseClicked: " + event);
	}

    }
    // BE_Panel--------------------------------------------------------------

    // ======= END Panel to contain the "Binary Editor Panel"
    
    final BE_Panel panel = new BE_Panel(this);
    private final Dimension panelSize = new Dimension();
    private JButton closeButton;

    JScrollPane scrollPane;

    private JToolBar toolBar;
	
    Font font = null;
    FontMetrics fontMetrics = null;
    boolean  fontChanged = false;
    int charWidth = 0;

    // Processes all the KeyEvent on the BinaryEditorPanel and different operations based on the current keyCode value.
    final static int KEY_BKSP = 1, KEY_LEFT = 2, KEY_RIGHT   = 3, KEY_UP    = 4, KEY_DOWN = 5, KEY_HEX = 6,
    KEY_ASCII = 7,	KEY_DELETE = 8, KEY_SOMETHINGELSE = 99;
    boolean editingAscii = false;	

    byte data[] = null;

    /* Cached X positions in screen of the hex and ASCII columns.
     * Is much Faster to cache a value instead of calculating it everytime we draw a Cursor. 
     */
    final int hexColumnX[]   = new int[16];
    final int asciiColumnX[] = new int[16];

    /* Index of the currently selected byte. */
    int selectionIndex = 0;
    final Color selectionColor = new Color(200, 0, 0);
    boolean overwriteByte = false;
    int nibbleCount = 0;

    /**
     * CTOR taking an property db for startup settings.
     */
    public FE_BinaryEditor(ConfigurationDB config) {
	toolBar = new JToolBar();
	closeButton = new JButton();
	scrollPane = new JScrollPane();

	/* Silly stuff to align the text with the content. */
	toolBar.setRollover(true);
	closeButton.setText("Close window");
	// Not focusable, so keyboard focus stays on the editor panel.
	closeButton.setFocusable(false);
	closeButton.setHorizontalTextPosition(SwingConstants.CENTER);
	closeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	closeButton.addActionListener(new ActionListener() {
	    private FE_BinaryEditor editor;
	    
	    ActionListener setEditor(FE_BinaryEditor editor) {
		this.editor = editor;
		return this;
	    }
	    @Override
		public void actionPerformed(ActionEvent e) {
		// Only hides the dialog; data and settings stay for the next show.
		editor.setVisible(false);
	    }
	}.setEditor(this));
	toolBar.add(closeButton);
	getContentPane().add(toolBar, BorderLayout.NORTH);

	scrollPane.setFocusable(false);
	scrollPane.addMouseListener(new MouseAdapter () {
	    private FE_BinaryEditor editor;

	    MouseAdapter setEditor(FE_BinaryEditor editor) {
		this.editor = editor;
		return this;
	    }

	    @Override
	    public void mouseClicked(MouseEvent evt) {
		JViewport vp = editor.scrollPane.getViewport();
		Point vpPoint = vp.getViewPosition();
		int xpos = vpPoint.x + evt.getX();
		int ypos = vpPoint.y + evt.getY();
		// Row from pixel height: with lineHeight 17, y = 40 gives row 2, byte offset 32.
		int cursorRow = ypos / editor.fontMetrics.getHeight();
		int rowOffset = cursorRow * 16;
		int cursorCol = getTextColFromMouseXPos(xpos);
		if (DebugLog.isEnabled(debugFlag)) DebugLog.printf("UpdateCursorWithMouseClick: [%d-%d] vpPoint=(%d,%d) (r=%d, c=%d) = offset=%d\n", 
			xpos, ypos, 
			vpPoint.x, vpPoint.y, 
			cursorRow, cursorCol, 
			editor.selectionIndex);
		// A click past the data (below the last line, or right of a short last line) takes the last
		// byte; as with the keys' moves, a half typed byte is not carried over to the new one.
		editor.setSelectionIndex(Math.min(rowOffset + cursorCol, Math.max(editor.data.length - 1, 0)));
		editor.repaint();
		// Keys are handled by the panel, so focus has to go back to it after a click.
		editor.panel.requestFocusInWindow();
	    }
	}.setEditor(this));	

	scrollPane.addKeyListener(new KeyAdapter() {
	    private FE_BinaryEditor editor;

	    KeyAdapter setEditor(FE_BinaryEditor editor) {
		this.editor = editor;
		return this;
	    }
	    @Override
		public void keyPressed(KeyEvent event) {
	    }
	    @Override
		public void keyReleased(KeyEvent event) {
	    }
	    @Override
		public void keyTyped(KeyEvent event) {
	    }

	}.setEditor(this));
	getContentPane().add(scrollPane, BorderLayout.CENTER);

	/* The binary editor panel has fixed witdth and its height grows with the number of data elements. */
	panelSize.setSize(1024, 512);
	panel.setPreferredSize(panelSize);
	panel.setFocusable(true);
	panel.addKeyListener(panel);
	scrollPane.setViewportView(panel);
	scrollPane.setFocusable(false);

	String fontName = "MONOSPACED";
	int fontSize = 14;

	/** If we have a properties context for retrieving some properties, get the last used font. */
	if (config != null) {
	    fontName = config.getString("PridaNia", "BINARY_EDITOR_FONT_NAME", "MONOSPACED");
	    fontSize = config.getInt("PridaNia", "BINARY_EDITOR_FONT_SIZE", 14);
	}
	
	// Also the window's own font, so that showing it sets no default font; setFont forces
	// computeColumnLayout on the first paint, before any cursor position is read.
	setFont(new CustomFont(fontName, Font.PLAIN, fontSize));

	setSelectionIndex(0);
     }

    /**
     * Sets a copy of the data to be edited.
     * Always returns true.
     */
    public boolean setData(byte data[]) {
	/* Clone the data so we dont modify the original copy. */
	this.data = data.clone();
	setSelectionIndex(0);
	return true;
    }
    
    /**
     * Returns the current data to be edited by the window.
     */
    public byte[] getData() {
	// Returns the live array; inserts and deletes replace it, so a reference taken earlier stops
	// tracking edits.
	return data;
    }
    
    /**
     * Moves the cursor to a new index
     * 
     * @param newSelectionIndex the new cursor index
     */
    final void setSelectionIndex(int newSelectionIndex) {
	selectionIndex = newSelectionIndex;
	// The first hex digit typed on a newly selected byte replaces its value instead of shifting
	// into it.
	overwriteByte = true;
	nibbleCount = 0;
	repaint();
    }
    
    /**
     * Moves the cursor's current position N positions forward.
     * Returns if we could move that many positions or not.
     * 
     * @param nPositions number of positions to move
     * @return true if the cursor was moved
     */
    final boolean moveForward(int nPositions) {
	// Out of range leaves the cursor unchanged and returns false; UP and DOWN move 16, one full
	// row.
	if ((selectionIndex + nPositions) < data.length) {
	    this.setSelectionIndex(selectionIndex + nPositions);
	    overwriteByte = true;
	    return true; 
	} else {
	    return false;
	}
    }
    
    /**
     * Moves the cursor's current position N positions backwards
     * Returns if we could move that many positions or not. 
     * 
     * @param nPositions number of positions to move
     * @return true if the cursor was moved
     */
    final boolean moveBackward(int nPositions) {
	// Same rule on the low side: index 0 is the floor and nothing moves when the step would go
	// below it.
	if ((selectionIndex - nPositions) >= 0) {
	    this.setSelectionIndex(selectionIndex - nPositions);
	    overwriteByte = true;
	    return true;
	} else {
	    return false;
	}
    }
    
    /**
     * Set the current font to paint all the labels. 
     * Also forces a repaint of the table or editor.
     * @param font the new font, ignored when null
     */
    @Override
    public void setFont(Font font) {
	if (font != null) {
	    super.setFont(font);
	    this.font = font; 
	    // Layout is recomputed lazily in paintComponent, where a Graphics2D is available to
	    // measure the font.
	    fontChanged = true; 
	    this.repaint();
	}
    }

    /**
     * Dynamically compute the XY pixel positions for each text position of a "possible" 
     * hex value and its corresponding ASCII equivalent (if printable).
     * The current layout looks like:  7 chars wide + (16 columns * 3) + 2 + ( 16 * len font) ex:
     * a23: b5 01 00 01 0e 01 02 04  4e 01 04 01 00 93 00 00   p..K..../........
     * ^--The leading text in the editor is used to display the index position where the data starts.
     * ......> [ skip leading 7 chars] [    byte 1-8         ] <pad>  [    last 8 bytes    ][    ascii data        ]
     * 
     * We have to handle the case of the 2 extra " " characters after column 8 and how 
     * the margin of the ASCII representation starts right after.
     * 
     * @param g graphics used to measure the font
     * @param f font used for the layout
     */
    final void computeColumnLayout(Graphics2D g, Font f) {
	if ( (g == null) || (f == null) )
	    return;

	Rectangle2D bounds = f.getStringBounds("0", g.getFontRenderContext());
	// The width of "0" is used for every char, so the layout only lines up with a monospaced font.
	charWidth = (int)bounds.getWidth(); 
	if (DebugLog.isEnabled(debugFlag)) DebugLog.printf("setDisplayFont() charWidth = %d font = %s\n", 
		charWidth, fontMetrics.getFont().toString());
	
	int typicalLeadChars = 7;
	int typicalCharsPerByte = 3;
	for (int i = 0; i < 16; i++) {
	    int extra;
	    if (i <= 7)
		extra = 0;
	    else
		extra = (charWidth << 1);
	    // Columns 8-15 sit two chars further right for the mid gap; with charWidth 8, column 0 is
	    // at 56 and column 8 at 56 + 192 + 16 = 264.
	    hexColumnX[i] = (charWidth * typicalLeadChars) + (i * charWidth * typicalCharsPerByte) + extra;
	}
	
	int asciiStartIndex = (charWidth * typicalLeadChars) + (16 * charWidth * typicalCharsPerByte);
	asciiStartIndex += (2 * charWidth);
	asciiStartIndex += (2 * charWidth);
	for (int i = 0; i < 16; i++) {
	    asciiColumnX[i] = asciiStartIndex + (i * charWidth);
	}

    }

    /**
     * Maps a horizontal pixel position to the column (0-15) of a row and switches
     * between hex and ASCII editing depending on the area that was hit.
     */
    final int getTextColFromMouseXPos(int xpos) {
	int col;
	if (xpos >= asciiColumnX[0]) {
	    // Side effect: the click area decides the editing mode used by keyPressed and by the
	    // cursor drawing.
	    editingAscii = true;
	    // Scans from the right for the last column starting at or left of xpos; clicks left of
	    // column 0 give 0, and clicks past the hex area but before the ASCII area give hex column
	    // 15.
	    for (col = 15; col > 0 && asciiColumnX[col] > xpos; col--)
		;
	} else {
	    editingAscii = false;
	    for (col = 15; col > 0 && hexColumnX[col] > xpos; col--)
		;
	}
	if (DebugLog.isEnabled(debugFlag)) DebugLog.printf("getTextColFromMouseXPos(xpos=%d) = %d editingAscii=%s\n",
		xpos, col, editingAscii ? "true" : "false");
	return col;
    }

    /**
     * ///////////////////  BEGIN Test routines  ///////////////////////////////
     */
    public static void main(String args[]) {
	FE_BinaryEditor be = new FE_BinaryEditor(null);
	be.setTitle("FE_BinaryEditor Test");
	be.setSize(640, 480);
	be.setVisible(true);
	
	// 510 bytes give 32 lines with 14 bytes on the last, exercising the padding; values wrap after
	// 0xff.
	byte [] b = new byte[510];
	for (int i = 0; i < b.length;i++)
	    b[i] = (byte)i;
	be.setData(b);
    }
    /**
     * ///////////////////  END Test routines  ////////////////////////////////
     */
}
