package com.cymeren.framework.project;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helpers: finding components, and answering the modal dialogs that the code under test
 * opens.
 */
public class GuiHelp {

	/** The first component of the type (a button also by its text, when text is not null). */
	public static <T> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton)child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container)child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Runs the action; the modal dialog it opens is given to answer on the event thread. Returns
	 * the dialog's title, or null when none opened.
	 */
	public static String answer(Runnable action, Consumer<Dialog> answer) throws Exception {
		final String[] title = new String[1];
		final boolean[] done = new boolean[1];
		Thread helper = new Thread(() -> {
			while (!done[0]) {
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && ((Dialog)w).isModal() && w.isShowing()) {
						title[0] = ((Dialog)w).getTitle();
						try {
							SwingUtilities.invokeAndWait(() -> {
								try {
									answer.accept((Dialog)w);
								} finally {
									// A dialog the answer left open would block the test.
									w.dispose();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		helper.start();
		action.run();
		done[0] = true;
		helper.join(10000);
		return title[0];
	}
}
