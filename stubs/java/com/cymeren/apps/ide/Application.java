// STAND-IN: the IDE host program that shows the graph browsers is not part of this repository.
// This class holds only what the browsers use of it: the application frame's graphics context,
// which they measure labels with.
package com.cymeren.apps.ide;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class Application {

	public static Application applicationFrame = new Application();

	public Graphics gc = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
}
