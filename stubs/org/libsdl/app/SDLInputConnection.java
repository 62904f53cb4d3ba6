/*
 * Records committed text and ignores the cursor position.
 */
package org.libsdl.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SDL's text input bridge; the native engine is not part of this build. Committed
 * text is kept in committedText.
 */
public class SDLInputConnection {
	public static final List<String> committedText = new ArrayList<String>();

	public static void nativeCommitText(String text, int newCursorPosition) {
		committedText.add(text);
	}
}
