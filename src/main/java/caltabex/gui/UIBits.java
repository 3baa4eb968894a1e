/*
 * Shared constants and helpers for the proof display: borders, colours, the monospaced proof font,
 * the four zoom marker strings that other classes wrap around expression parts and later strip,
 * paths built from system properties, and small factories for icons and buttons. imIcon and
 * createButton look their images up through the class loader under resources/images, while imgPath
 * and imPath point into the working directory.
 */
package caltabex.gui;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class UIBits {
	
	/**
	 * Zoom marker pairs: OldFocusLine wraps a part in a left and right pair, and OldProof.toString
	 * removes all four, so they never appear in a proof's text form.
	 */
	public static final String zoomOutLeftChar = "\u231C";
	public static final String zoomOutRightChar = "\u231D";
	public static final String zoomInLeftChar = "\u231E";
	public static final String zoomInRightChar = "\u231F";
	
	public static final Border leftLine = BorderFactory.createMatteBorder(0, 1, 0, 0, Color.black);
	public static final Border blackBox = BorderFactory.createMatteBorder(1, 0, 1, 1, Color.black);
	public static final Border redBox = BorderFactory.createLineBorder(Color.red);
	public static final Color lightOrange = new Color(250, 209, 0);
	public static final Color selectionColor = new Color(255, 255, 204);
	public static final Border whiteBorder = BorderFactory.createLineBorder(Color.white);
	public static final Border noBorder = BorderFactory.createEmptyBorder();
	
	public static final int prooflineLength = 630;
	
	/**
	 * The font size used for proof text.
	 */
	public static final int proofFontSize = 16;

	public static final Font defaultFont = new Font("Monospaced", Font.PLAIN, proofFontSize);
	public static final int scrollIncrement = 26;  //how many pixels at a time the scrollbar increments by

	public static final String rootPath = System.getProperty("user.dir");
	public static final String separator = System.getProperty("file.separator");
	public static final String lineSep = System.getProperty("line.separator");
	/**
	 * Built from the JVM's working directory, so the folder it names depends on where the program
	 * was started.
	 */
	public static final String imgPath = rootPath + separator + "images" + separator;
	/**
	 * Resolved once when the class loads; it holds null if the image is not on the classpath,
	 * since imIcon returns null then.
	 */
	public static final Icon warnPic = imIcon("warning-icon-small.png");
	public static final String title = "Netty";
		
	public static void fixScrollBarIncrement (JScrollPane scrollPane) {
		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(scrollIncrement);
	}
	
	/**
	 * The returned string is always imgPath followed by the name, whatever the classpath lookup
	 * finds.
	 */
	public static String imPath(String imName){
		URL imageURL = UIBits.class.getClassLoader().getResource("images/"+imName);
		if (imageURL != null)
			new ImageIcon(imageURL);
		return imgPath + imName;
	}
	
	/**
	 * Returns null when no resource matches, so callers must allow for a missing icon.
	 */
	public static ImageIcon imIcon(String imageName){
		URL imageURL = UIBits.class.getClassLoader().getResource("resources/images/"+imageName);
		ImageIcon image = null;
		if (imageURL != null)
			image = new ImageIcon(imageURL);
		return image;
	}
	
	/**
	 * Falls back to a text button captioned altCap when the image resource is missing, so a button
	 * is always returned.
	 */
	public static JButton createButton(String image, String altCap){
		URL imageURL = UIBits.class.getClassLoader().getResource("resources/images/"+image);
		JButton elm = null;
		
		if (imageURL == null)
			elm = new JButton(altCap);
		else {
			elm = new JButton(new ImageIcon(imageURL));
		}
		return elm;
	}
	
	public static Color randomColor(){
		// Each channel is an independent random float in [0, 1), as Math.random gives.
		return new Color((float)Math.random(), (float)Math.random(), (float)Math.random());
	}


}
