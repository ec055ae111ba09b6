/*
 * Loads images bounded to a maximum size and scales images to an exact size with bilinear
 * interpolation, for the thumbnails of MyFileChooser.
 */
package org.dorvavik.utilities.image;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtils {

    /**
     * Returns the image that ImageIO reads, scaled down keeping its aspect ratio when it is larger
     * than the bounds, or null when ImageIO cannot read the file. A 200x100 image with bounds 64x64
     * gives 64x32.
     */
    public static Image loadImageMaxSize(File file, int maxWidth, int maxHeight) throws IOException {
        Image image = ImageIO.read(file);
        if (image != null) {
            int width = image.getWidth(null);
            int height = image.getHeight(null);
            if (width > maxWidth || height > maxHeight) {
                double scale = Math.min((double) maxWidth / width, (double) maxHeight / height);
                image = getRealScaledInstance(image, Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale)));
            }
        }
        return image;
    }

    /**
     * Draws the image into a new transparent image of exactly the given size.
     */
    public static Image getRealScaledInstance(Image image, int width, int height) {
        BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = scaledImage.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        return scaledImage;
    }

    private ImageUtils() {
    }
}
