/*
 * Lays out and draws an image element: loadImage fetches the picture through the document's
 * ResourceCache, resolveDimensions turns the width and height attributes plus the natural size
 * into content dimensions, and paint draws the result on an AWT, PD4Device or PdfGraphics target.
 * Width queries and paint resolve dimensions lazily, and redo it on every call while the width is
 * a LengthValue. On mobile optimization, resolveDimensions may swap content width and height and
 * set mobileScaled. In that case paint swaps them back and applies a quarter-turn transform, and
 * restoreMobileScaled must then undo both.
 */
package org.wellarel.html.doc;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.wellarel.cache.ResourceCache;
import org.wellarel.html.doc.css.CssValues.LengthValue;
import org.wellarel.html.doc.view.ImageResource;
import org.wellarel.pd4ml.pdf.PD4Device;
import org.wellarel.pd4ml.pdf.PdfGraphics;

public class ImageBox extends BoxElement {

	/**
	 * Set on the first resolveDimensions call, so styles are applied only once.
	 */
	private boolean dimensionsResolved = false;

	private ImageResource image = null;
	/**
	 * Set when src is missing, malformed, unloadable or of type -1, and it stops any further load
	 * attempts.
	 */
	private boolean loadFailed = false;
	private URL imageUrl;

	private String altText;
	protected String linkTarget;
	/**
	 * True when resolveDimensions stored the sides swapped so the image is drawn rotated.
	 */
	private boolean mobileScaled = false;

	/**
	 * Set when the width attribute is a LengthValue; from then on every width query and paint
	 * recomputes the dimensions.
	 */
	private boolean widthIsPercent = false;

	/**
	 * -1 until loadImage runs; a failed load keeps the 30x30 placeholder set there.
	 */
	int naturalHeight = -1;
	int naturalWidth = -1;

	public ImageBox(Container parent, HashMap attributes, Document doc,
			PageContext ctx) {
		super(parent, attributes, HtmlTag.IMG, doc, ctx);
	}

	private void loadImage() {
		if (dimensionsResolved) {
			return;
		}
		ResourceCache cache = getDocument().getDataCache();
		if (image == null && !loadFailed) {
			naturalWidth = 30;
			naturalHeight = 30;

			String src = getStringAttributeOrDefault("src", null);
			if (src == null) {
				loadFailed = true;
				return;
			}
			// The length check keeps substring(0, 10) in range; data:image sources go to the cache
			// as both key and source, without base resolution.
			if (src.length() > 9 && src.substring(0, 10).equalsIgnoreCase("data:image")) {
				image = cache.getImage(src, src, false);
            }else {
                URL base = getDocument().getBase();
                imageUrl = null;
                try {
                    imageUrl = new URL(base, src);
                } catch (MalformedURLException mue) {
                    logDebug("invalid image URL: " + src);
                    loadFailed = true;
                    return;
                }
                image = cache.getImage(imageUrl.toString(), src, getDocument().useNativeImageObjects());
            }
			if (image == null) {
				logDebug("can not load image: " + src);
				loadFailed = true;
				return;
			}
			// A type of -1 counts as a failed load, leaving the placeholder size in place.
			if (image.getType() == -1) {
				loadFailed = true;
				return;
			}

			naturalWidth = image.width;
			naturalHeight = image.height;
		}
	}

	public String toString() {
		return "ImageElement(" + getElementType() + ") " + attributes;
	}

	public int getMinWidth() {
		if (!dimensionsResolved || widthIsPercent) {
			resolveDimensions();
		}
		return getMarginLeftValue()
				+ getMarginLeft() + getPaddingRight()
				+ getLeftBorderWidth() + getRightBorderWidth();
	}

	public int getMaxWidth() {
		if (!dimensionsResolved || widthIsPercent) {
			resolveDimensions();
		}
		return getMarginLeftValue()
				+ getMarginLeft() + getPaddingRight()
				+ getLeftBorderWidth() + getRightBorderWidth();
	}

	private void resolveDimensions() {
		loadImage();

		// The flag is never cleared, so once set, the dimensions are recomputed on every later
		// call.
		if(attributes.get("width") instanceof LengthValue) {
			widthIsPercent = true;
		}
		if (!dimensionsResolved) {
			dimensionsResolved = true;
			applyStyles(this, true);
		}

		// Negative values mean the attribute is unset; width falls back to defaultWidth first.
		int width = getIntAttributeWithFallback("width", this.defaultWidth, -1);
		int height = getIntAttribute("height", -1, false);

		// Missing sides keep the natural ratio: for a 200x100 image, width 50 alone gives height
		// 100/200*50 = 25, and height 40 alone gives scale 0.5 and width 80.
		if (width < 0 && height < 0) {
			setContentWidth(naturalWidth);
			setContentHeight(naturalHeight);
		} else {
			int wd = 0;
			int ht = 0;

			if (width >= 0) {
				wd = width;
			} else if (height > 0 && naturalWidth > 0) {
				double scale = (double) naturalHeight / naturalWidth;
				if (scale > 0) {
					wd = (int) (height / scale);
				}
			}
			if (height >= 0) {
				ht = height;
			} else if (width > 0 && naturalWidth > 0) {
				ht = (int) ((double) naturalHeight / naturalWidth * width);
			}
			setContentWidth(wd);
			setContentHeight(ht);
		}

		// When the laid-out width exceeds the mobile restriction, the image is either shrunk to it
		// or stored rotated. For example, with restriction 300 and width 320 (ratio 1.07), the
		// image is shrunk to 300 wide. With width 600 and height 400, it is stored as width 300
		// and height 600/400*300 = 450.
		if (getDocument().isMobileOptimize() && getDocument().getMobileWidthRestriction() > 0 && getMarginLeftValue() > getDocument().getMobileWidthRestriction()) {
			int pageWidth = getDocument().getMobileWidthRestriction();
			float d = (float) getMarginLeftValue() / pageWidth;
			if (d < 1.1 || getContentHeight() <= 20 || getContentHeight() > getMarginLeftValue()) {
				setContentHeight(heightForWidth(pageWidth));
				setContentWidth(pageWidth);
			} else {
				int tmp = getContentHeight();
				int contentWidthTmp = getMarginLeftValue();
				if (tmp > pageWidth) {
					contentWidthTmp = (int)(((double)contentWidthTmp) / tmp * pageWidth);
					tmp = pageWidth;
				}
				setContentHeight(contentWidthTmp);
				setContentWidth(tmp);
				mobileScaled = true;
			}
		}
	}

	/**
	 * Scales the natural height by width/naturalWidth; for example, natural 200x100 at width 300
	 * gives 150.
	 */
	private int heightForWidth(int width) {
		return (int) ((double) naturalHeight / naturalWidth * width);
	}

	public void paint(int ax, int ay, Rectangle clip, Graphics g) {
		if (isHidden()) {
			return;
		}
		if (!dimensionsResolved || widthIsPercent) {
			resolveDimensions();
		}
		paintPageBreaks(ay, clip, g, 0);
		// With page-break-inside:avoid in PDF body output, an image that does not fit the current
		// page triggers a break at its top, and nothing is drawn on this pass.
		if (getDocument().isPdfGeneration() && !getDocument().isHeaderfooterGeneration()) {
			if (getContentHeight() > 0) {
				if ("avoid".equalsIgnoreCase(getStringAttribute("page-break-inside", "auto", false))) {
					int y = ay + getY();
					if (!((PD4Device)g).fitsTheCurrentPage(y, getContentHeight())) {
						((PD4Device)g).pageBreak(ay + getY());
						return;
					}
				}
			}
		}

		// Unset positions default to the margin plus border offset inside the parent.
		if (getX() <= 0) {
			setX(getMarginLeft() + getLeftBorderWidth());
		}
		if (getY() <= 0) {
			setY(getMarginTop() + getTopBorderWidth());
        }

		int shiftX = ax + getX();
		int shiftY = ay + getY();

		int newX = shiftX + getRelativeLeft();
		int newY = shiftY + getRelativeTop();

		// In position mode 1, left or top offsets shift the drawing origin further.
		if (getPositionMode() == 1) {
			String l = getStringAttribute("left", (String)null, false);
			String t = getStringAttribute("top", (String)null, false);
			if ((l != null) || (t != null)) {
				newX = shiftLeft(newX);
				newY = shiftTop(newY);
			}
		}

		ax = newX;
		ay = newY;

		if (imageUrl == null && !loadFailed) {
			loadImage();
		}

		AffineTransform pos = null;

		// The sides were swapped during layout and are swapped back for drawing. The blocks at the
		// end swap them again, so they must stay paired.
		if (mobileScaled) {
			// Restores the unswapped sides for drawing. On the AWT path, the transform rotates
			// about (ax, ay) and shifts right by the image width so the rotated picture stays in
			// the same box.
			int imageWidth = getMarginLeftValue();
			int imageHeight = getContentHeight();
			setContentWidth(imageHeight);
			setContentHeight(imageWidth);

			if (!getDocument().isPdfGeneration()) {
				if (!PD4Device.isVersionOlder14()) {
					//save current graphics state
					Graphics2D g2D = (Graphics2D)g;
					pos = g2D.getTransform();

					//rotate the image by 90 degrees
					AffineTransform at = new AffineTransform();
					at.setToTranslation(ax + imageWidth, ay);
					at.rotate(Math.PI / 2);
					at.translate(-ax, -ay);
					g2D.transform(at);
				}
			} else {
				((PD4Device)g).updateCTM(0, 1, 1, 0, ax, ay, imageHeight);
			}
		}

		// Non-PdfGraphics path: background, image, border, then a hyperlink. It returns early, so
		// the PdfGraphics code below never runs for it.
		if (!(g instanceof PdfGraphics)) {
			paintBackground(ax, ay, g, getMarginLeftValue(), null, true);

			if (image != null) {
				if (getDocument().isPdfGeneration()) {
					PD4Device pg = (PD4Device) g;
					// Embeddable images hand the raw bytes, offset and format to the device;
					// otherwise the AWT image is scaled into the box.
					if (image.isEmbeddable()) {
						pg.embedImage(image.getData(), image.getOffset(),
							image.getFormat(), ax, ay, getMarginLeftBase(), getBodyHeight(),
							image.width, image.height, image.getFormat(), image.getFlags());
					} else if (image.getAwtImage() != null) {
						pg.drawImage(image, ax, ay,
							getMarginLeftBase(), getBodyHeight());
					}
				} else {
					if (image.getAwtImage() != null) {
						g.drawImage(image.getAwtImage(), ax, ay,
							getMarginLeftBase(), getBodyHeight(), null);
					}
				}
			}

			// The colour is put back after the border so later drawing keeps the caller's colour.
			Color prev = g.getColor();
			paintBorder(ax, ay, g, getMarginLeftValue());
			g.setColor(prev);

            if (getDocument().isPdfGeneration() && !getDocument().isDisableHyperlinks()) {
				String href = getAnchorHref();
				if (href != null) {
					String title = getAnchorTitle();
					// The link title defaults to the href; the clickable area is the image box.
					if (title == null) {
						title = href;
					}
					Rectangle rect = new Rectangle(ax, ay, getMarginLeftBase(), getBodyHeight());
					((PD4Device)g).addHyperlink(rect, href, getDocument().getBase(), title);
				} 
            } 
			restoreMobileScaled(g, pos);
			return;
		}
		if (image != null) {
			String align = getStringAttribute("text-align", (String)null, true);
			((PdfGraphics) g).setTextAlign(align);

			align = getStringAttribute("vertical-align", (String)null, true);
			((PdfGraphics) g).setVerticalAlign(align);

			// Types 1, 2 and 3 are embedded from raw data unless native image objects are
			// requested; other types fall back to the AWT image.
			if (!getDocument().useNativeImageObjects() &&
			  (  (image.getType()==2)
			  || (image.getType()==3)
			  || (image.getType()==1) ) ) {
				((PdfGraphics) g).embedImage(image.getData(), image.getOffset(), image.getFormat(),
					 ax, ay, getMarginLeftBase(), getBodyHeight(), image.width, image.height, image.getType());
			} else {
				if (image.getAwtImage() != null) {
					 g.drawImage(image.getAwtImage(), ax, ay,
						getMarginLeftBase(), getBodyHeight(), null);
				}
			}
		}
		restoreMobileScaled(g, pos);
	}

	/** Swaps the sides back after a mobile-scaled image is drawn and restores the saved graphics state. */
	private void restoreMobileScaled(Graphics g, AffineTransform pos) {
		// Reverses the swap made in paint, so content width and height again hold the swapped
		// values that later resolveDimensions and paint calls expect.
		if (mobileScaled) {
			int imageWidth = getMarginLeftValue();
			int contentHeight = getContentHeight();
			setContentWidth(contentHeight);
			setContentHeight(imageWidth);

			if (!getDocument().isPdfGeneration()) {
				if (!PD4Device.isVersionOlder14()) {
					//restore saved graphics state
					Graphics2D g2D = (Graphics2D)g;
					g2D.setTransform(pos);
				}
			} else {
				((PD4Device)g).restoreContext();
			}
		}
	}

	public void applyStyle(Map styles, int extStyle) {
		// no styles to apply for this element
	}

	public String getAltText() {
		return altText;
	}

	public String getLinkTarget() {
		return linkTarget;
	}

	public void setAltText(String altText) {
		this.altText = altText;
	}

	public void setLinkTarget(String linkTarget) {
		this.linkTarget = linkTarget;
	}

}
