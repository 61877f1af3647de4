/*
 * Turns a character stream into ElementHandler calls without building a tree itself. parse primes
 * the lookahead and the first token through setInput. runStateMachine then dispatches on the token
 * state to a reader method, which consumes its construct and leaves state on the following token.
 * Processing instructions and comments are skipped. CDATA content and non-blank text go to
 * handleText, with the five named entities decoded in text and attribute values. With recording
 * on, every character read is logged once parsing ends.
 */
package quavaLia;

import java.io.IOException;
import java.io.Reader;

/**
 * Hand-written single-pass XML reader. currentChar is always one character of lookahead.
 * advanceState classifies the next token and stores its first character in lastChar. One instance
 * must not parse two inputs at once.
 */
class XmlParser {
	private Reader reader;
	private ElementHandler handler;
	/**
	 * An int, so that -1 can mark the end of input.
	 */
	private int currentChar;
	private char lastChar;
	private int state;
	/**
	 * Scratch space shared by name, text and CDATA reading; it only grows, and each result is
	 * copied into a String before the next read.
	 */
	private char[] buffer = new char[1024];
	private StringBuffer recorded = new StringBuffer();
	private boolean recording;

	public void parse(Reader reader, ElementHandler handler) throws Exception {
		// Recording is on only when the log threshold is exactly 400.
		parse(reader, handler, (Log.getThreshold() == 400));
	}

	public void parse(Reader reader, ElementHandler handler, boolean record) throws Exception {
		recording = record;
		recorded.setLength(0);
		setInput(reader, handler);

		runStateMachine();

		if (record) {
			Log.log(recorded.toString(), 400);
		}
	}

	private void runStateMachine() throws Exception {
		while (state != ENDOFFILE) {
			if (state == PROCESSINGINSTRUCTION) {
				skipProcessingInstruction();
			} else if (state == STARTTAG) {
				readStartTag();
			} else if (state == ENDTAG) {
				readEndTag();
			} else if (state == COMMENT) {
				skipComment();
			} else if (state == CDATA) {
				readCData();
			} else {
				// any other state is treated as text
				readText();
			}
		}
	}

	private void setInput(Reader reader, ElementHandler handler) throws IOException {
		this.reader = reader;
		this.handler = handler;
		// Order matters: the first character must be loaded before advanceState can classify the
		// first token.
		readChar();
		advanceState();
	}

	private void skipProcessingInstruction() throws IOException {
		expectState(PROCESSINGINSTRUCTION);
		// Also stops at end of input, so an unterminated instruction fails in the expectState
		// below with "Expected 3 was 7".
		while ((state != ENDPROCESSINGINSTRUCTION) && (state != ENDOFFILE)) {
			advanceState();
		}
		expectState(ENDPROCESSINGINSTRUCTION);
	}

	private void skipComment() throws IOException {
		expectState(COMMENT);
		// As with instructions, an unclosed comment ends in "Expected 14 was 7".
		while ((state != ENDCOMMENT) && (state != ENDOFFILE)) {
			advanceState();
		}
		expectState(ENDCOMMENT);
	}

	private int appendChar(int count, int c) {
		if (count == buffer.length) {
			growBuffer();
		}
		buffer[count++] = (char) c;
		return count;
	}

	/**
	 * Reads up to "]]>". A single or double ']' not followed by the closing sequence is kept as
	 * text, and so is each ']' before the last two of "]]]>". End of input ends the section with
	 * what was collected.
	 */
	private void readCData() throws Exception {
		int count = 0;
		boolean done = false;
		while (!done) {
			if (currentChar == -1) {
				done = true;
			} else if (currentChar == ']') {
				readChar();
				if (currentChar == ']') {
					readChar();
					while (currentChar == ']') {
						count = appendChar(count, ']');
						readChar();
					}
					if (currentChar == '>') {
						readChar();
						done = true;
					} else {
						count = appendChar(count, ']');
						count = appendChar(count, ']');
						count = appendChar(count, currentChar);
						readChar();
					}
				} else {
					count = appendChar(count, ']');
					count = appendChar(count, currentChar);
					readChar();
				}
			} else {
				count = appendChar(count, currentChar);
				readChar();
			}
		}
		// Classifies the character after "]]>" before the handler runs, so state is already on the
		// next token.
		advanceState();
		handler.handleText(new String(buffer, 0, count));
	}

	private void readText() throws Exception {
		String text = readUntil('<');
		// Whitespace-only runs between tags are dropped; other text is passed untrimmed, with its
		// surrounding spaces.
		if (text.trim().length() > 0) {
			handler.handleText(text);
		}
	}

	private String readUntil(char ch) throws IOException {
		int count = 0;
		int length = buffer.length;
		// advanceState already consumed the token's first character into lastChar. If that
		// character was '&', the escape is decoded without expecting '&' again, so text "&lt;b"
		// gives "<b".
		boolean needEscape = (lastChar == '&');
		if (!needEscape) {
			buffer[count++] = lastChar;
		}
		// Stops on the terminator without consuming it; advanceState below then classifies it, for
		// example as STARTTAG for '<' or as the closing quote token.
		while ((currentChar != -1) && (currentChar != ch)) {
			if ((currentChar == '&') || needEscape) {
				if (count == length) {
					growBuffer();
					length = buffer.length;
				}
				buffer[count++] = readEscape(needEscape);
				needEscape = false;
			} else {
				if (count == length) {
					growBuffer();
					length = buffer.length;
				}
				buffer[count++] = (char) currentChar;
				readChar();
			}
		}
		advanceState();
		return new String(buffer, 0, count);
	}

	private char readEscape(boolean needEscape) throws IOException {
		if (!needEscape) {
			expectChar('&');
		}

		// Only lt, gt, quot, amp and apos are recognised; a numeric reference such as "&#38;"
		// throws IOException.
		if (currentChar == 'l') { // &lt;
			expectChar('l');
			expectChar('t');
			expectChar(';');
			return '<';
		} else if (currentChar == 'g') { // &gt;
			expectChar('g');
			expectChar('t');
			expectChar(';');
			return '>';
		} else if (currentChar == 'q') { // &quot;
			expectChar('q');
			expectChar('u');
			expectChar('o');
			expectChar('t');
			expectChar(';');
			return '\"';
		} else if (currentChar == 'a') {
			expectChar('a');
			if (currentChar == 'm') { // &amp;
				expectChar('m');
				expectChar('p');
				expectChar(';');
				return '&';
			} else { // "&apos;"
				expectChar('p');
				expectChar('o');
				expectChar('s');
				expectChar(';');
				return '\'';
			}
		} else {
			throw new IOException("Invalid escape character '" + currentChar + "'");
		}
	}

	private void readStartTag() throws Exception {
		expectState(STARTTAG);
		String name = readName();
		handler.startTag(name);
		readAttributes();
		if (state == EMPTYTAG) {
			expectState(EMPTYTAG);
			// A self-closing tag gets its endTag immediately, after its attributes.
			handler.endTag(name);
		} else if (state == STARTTAGEND) {
			expectState(STARTTAGEND);
		}
	}

	private void readAttributes() throws Exception {
		skipWhitespace();
		while (state == NAME) {
			readAttribute();
			skipWhitespace();
		}
	}

	private void readAttribute() throws Exception {
		String name = readName();
		skipWhitespace();
		expectState(EQUALS);
		skipWhitespace();
		String value = readAttributeValue();
		handler.handleAttribute(name, value);
	}

	private String readAttributeValue() throws IOException {
		String value;
		if ((state != SINGLEQUOTE) && (state != DOUBLEQUOTE)) {
			throw new IOException("Expected quote");
		}
		// Remembers which quote opened the value, so only the same kind closes it and the other
		// kind is kept as text.
		int quoteState = state;
		char quoteChar = lastChar;

		expectState(quoteState);
		// When the token right after the opening quote is the same quote, as in a="", the value is
		// empty.
		if (state == quoteState) {
			value = "";
		} else {
			value = readUntil(quoteChar);
		}
		// Consumes the closing quote that readUntil left as the current token.
		expectState(quoteState);
		return value;
	}

	private void readEndTag() throws IOException {
		expectState(ENDTAG);
		String name = readName();
		// The name is passed on as read; it is not compared here with the open start tag.
		handler.endTag(name);
		skipWhitespace();
		// The closing '>' arrives as STARTTAGEND, the same token that ends a start tag.
		expectState(STARTTAGEND);
	}

	/**
	 * Classifies the token at currentChar and consumes its first character, or two characters for
	 * "/>", "?>" and "--". A lone '/', '?' or '-' becomes a one-character NAME.
	 */
	private void advanceState() throws IOException {
		if (currentChar == -1) {
			state = ENDOFFILE;
		} else if (currentChar == '<') {
			state = STARTTAG;
			lastChar = (char) currentChar;
			readChar();
			if (currentChar == '?') {
				state = PROCESSINGINSTRUCTION;
				readChar();
			} else if (currentChar == '/') {
				state = ENDTAG;
				readChar();
			} else if (currentChar == '!') {
				readChar();
				if (currentChar == '-') {
					state = COMMENT;
					// "<!-" must be followed by a second '-', or expectChar throws.
					expectChar('-');
				} else {
					// assuming character is '['. if not then expectChar
					// will throw an exception.
					state = CDATA;
					expectChar('[');
					expectChar('C');
					expectChar('D');
					expectChar('A');
					expectChar('T');
					expectChar('A');
					expectChar('[');
				}
			}
		} else if (currentChar == '>') {
			state = STARTTAGEND;
			lastChar = (char) currentChar;
			readChar();
		} else if (currentChar == '?') {
			state = NAME;
			lastChar = (char) currentChar;
			readChar();
			if (currentChar == '>') {
				state = ENDPROCESSINGINSTRUCTION;
				readChar();
			}
		} else if (currentChar == '/') {
			state = NAME;
			lastChar = (char) currentChar;
			readChar();
			if (currentChar == '>') {
				state = EMPTYTAG;
				readChar();
			}
		} else if (currentChar == '-') {
			state = NAME;
			lastChar = (char) currentChar;
			readChar();
			if (currentChar == '-') {
				state = ENDCOMMENT;
				readChar();
				// A token starting with "--" must be "-->", so "--" at the start of text outside a
				// comment throws.
				expectChar('>');
			}
		} else if ((currentChar == ' ') || (currentChar == '\n') || (currentChar == '\r') || (currentChar == '\t')) {
			state = WHITESPACE;
			lastChar = (char) currentChar;
			readChar();
		} else if (currentChar == '=') {
			state = EQUALS;
			lastChar = (char) currentChar;
			readChar();
		} else if (currentChar == '\'') {
			state = SINGLEQUOTE;
			lastChar = (char) currentChar;
			readChar();
		} else if (currentChar == '"') {
			state = DOUBLEQUOTE;
			lastChar = (char) currentChar;
			readChar();
		} else {
			state = NAME;
			lastChar = (char) currentChar;
			readChar();
		}
	}

	private void readChar() throws IOException {
		currentChar = reader.read();
		// End of input is not recorded; every other character is, including those later skipped in
		// comments.
		if ((currentChar > -1) && (recording)) {
			recorded.append((char) currentChar);
		}
	}

	private void expectChar(char c) throws IOException {
		if (currentChar != c) {
			throw new IOException("Expected " + c + " but was " + currentChar);
		}
		readChar();
	}

	private void skipWhitespace() throws IOException {
		while (state == WHITESPACE) {
			advanceState();
		}
	}

	private void expectState(int s) throws IOException {
		if (state != s) {
			throw new IOException("Expected " + s + " was " + state);
		}
		advanceState();
	}

	/**
	 * A name ends at whitespace, '=', '/', '>' or end of input.
	 */
	private String readName() throws IOException {
		int count = 0;
		int length = buffer.length;
		if (state != NAME) {
			throw new IOException("Expected name");
		}
		// The name's first character was already consumed by advanceState and is held in lastChar.
		buffer[count++] = lastChar;
		while ((currentChar != ' ') && (currentChar != '\n') && (currentChar != '\r') && (currentChar != '\t')
				&& (currentChar != '=') && (currentChar != '/') && (currentChar != '>') && (currentChar != -1)) {
			if (count == length) {
				growBuffer();
				length = buffer.length;
			}
			buffer[count++] = (char) currentChar;
			readChar();
		}
		// The stopping character becomes the next token, so "<a/>" yields the name a and then
		// EMPTYTAG.
		advanceState();
		return new String(buffer, 0, count);
	}

	private void growBuffer() {
		// Doubles the capacity, from 1024 to 2048 on the first growth, and keeps what was already
		// written.
		char[] newBuffer = new char[buffer.length * 2];
		System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
		buffer = newBuffer;
	}

	/**
	 * State codes are only compared with ==, so the values need only be distinct; they appear as
	 * numbers in expectState messages.
	 */
	private static final int ENDOFFILE = 7; // end of stream reached
	private static final int PROCESSINGINSTRUCTION = 2; // <?
	private static final int ENDPROCESSINGINSTRUCTION = 3; // ?>
	private static final int NAME = 4; // foo
	private static final int STARTTAG = 1; // <
	private static final int STARTTAGEND = 9; // >
	private static final int ENDTAG = 8; // </
	private static final int EMPTYTAG = 5; // />
	private static final int EQUALS = 10; // =
	private static final int WHITESPACE = 6; // space, tab, CR or LF
	private static final int SINGLEQUOTE = 11; // '
	private static final int DOUBLEQUOTE = 12; // "
	private static final int COMMENT = 13; // <!--
	private static final int ENDCOMMENT = 14; // -->
	private static final int CDATA = 15; // <![CDATA[
}
