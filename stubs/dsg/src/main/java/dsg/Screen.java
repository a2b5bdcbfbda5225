// Stand-in for the native engine library dsg64: the viewport side of the
// engine. The real engine drew the model with OpenGL; here the canvas, the
// image buffers and the animated GIF frames show the background only
// (solid or gradient, as the program's background style asks). Also keeps
// the view data, the view stack and the views saved in the ViewCatalog.
package dsg;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

final class Screen
{
	// background styles (scalar 87)
	private static final int	BGSTYLE_GRADIENT = 1;
	private static final int	BGSTYLE_GRADIENT2 = 2;

	// view stack: views the canvas went through, and the current position
	private static final ArrayList<double[]>	stack = new ArrayList<double[]>();
	private static int			stackPos = -1;

	// animated GIF being written
	private static ImageWriter			gifWriter = null;
	private static ImageOutputStream	gifOut = null;
	private static int			gifDelay = 100;
	private static int			gifFrames = 0;

	private Screen() {}

	////////////////////////////////////////////////////////////////////////
	// painting
	static void paint(Graphics g, int w, int h, Color bg, int style, Color grad)
	{
		if (style == BGSTYLE_GRADIENT || style == BGSTYLE_GRADIENT2)
		{
			Graphics2D g2 = (Graphics2D) g;
			g2.setPaint(style == BGSTYLE_GRADIENT ? new GradientPaint(0f, 0f, bg, 0f, h, grad)
				: new GradientPaint(0f, 0f, grad, 0f, h, bg));
		}
		else
			g.setColor(bg);
		g.fillRect(0, 0, w, h);
	}

	// paints the canvas `self` (a java.awt.Component) with its background
	static int render(Object self, int style, Color grad)
	{
		Component c = (Component) self;
		Graphics g = c.getGraphics();
		if (g == null)
			return 1;
		try
		{
			Color bg = c.getBackground();
			paint(g, c.getWidth(), c.getHeight(), bg == null ? Color.BLACK : bg, style, grad);
		}
		finally
		{
			g.dispose();
		}
		return 0;
	}

	// fills one of the arrays with width x height pixels of the background
	// (the engine's global colour 0, which printing and image saving set):
	// type 1 INT_RGB, 0 INT_BGR, 2 3BYTE_BGR (bytes in raster band order)
	static int buffer(Color bg, int type, int width, int[] ival, byte[] bval, int style, Color grad)
	{
		int imageType;
		switch (type)
		{
			case 0:		imageType = BufferedImage.TYPE_INT_BGR;		break;
			case 1:		imageType = BufferedImage.TYPE_INT_RGB;		break;
			case 2:		imageType = BufferedImage.TYPE_3BYTE_BGR;	break;
			default:	return 1;
		}
		if (width <= 0 || (type == 2 ? bval == null : ival == null))
			return 1;
		int height = type == 2 ? bval.length / (3 * width) : ival.length / width;
		if (height <= 0)
			return 1;
		BufferedImage img = new BufferedImage(width, height, imageType);
		Graphics g = img.getGraphics();
		paint(g, width, height, bg, style, grad);
		g.dispose();
		Object pixels = img.getRaster().getDataElements(0, 0, width, height, null);
		System.arraycopy(pixels, 0, type == 2 ? bval : ival, 0,
			java.lang.reflect.Array.getLength(pixels));
		return 0;
	}

	// XOR feedback: rectangle (iGeom 0) or line (1)
	static int feedback(Object self, int x1, int y1, int x2, int y2, int iGeom)
	{
		Graphics g = ((Component) self).getGraphics();
		if (g == null)
			return 1;
		g.setColor(Color.BLACK);
		g.setXORMode(Color.WHITE);
		if (iGeom == 0)
			g.drawRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
		else
			g.drawLine(x1, y1, x2, y2);
		g.dispose();
		return 0;
	}

	////////////////////////////////////////////////////////////////////////
	// animated GIF: phase 0 opens `file` with `flags` ms between frames,
	// 1 adds a frame, 2 closes
	static int gif(Object self, int phase, int flags, String file, Color bg, int style, Color grad)
	{
		try
		{
			if (phase == 0)
			{
				closeGif(self, bg, style, grad);
				if (file == null || file.length() == 0)
					return 1;
				File f = new File(file);
				f.delete();
				Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName("gif");
				if (!it.hasNext())
					return 1;
				gifWriter = it.next();
				gifOut = ImageIO.createImageOutputStream(f);
				gifWriter.setOutput(gifOut);
				gifWriter.prepareWriteSequence(null);
				gifDelay = Math.max(flags, 10);
				gifFrames = 0;
				return 0;
			}
			if (gifWriter == null)
				return 1;
			if (phase == 1)
			{
				frame(self, bg, style, grad);
				return 0;
			}
			closeGif(self, bg, style, grad);
			return 0;
		}
		catch (IOException e)
		{
			gifWriter = null;
			gifOut = null;
			return 1;
		}
	}

	private static void frame(Object self, Color bg, int style, Color grad)
		throws IOException
	{
		Component c = (Component) self;
		int w = c.getWidth() > 0 ? c.getWidth() : 640;
		int h = c.getHeight() > 0 ? c.getHeight() : 480;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		paint(g, w, h, bg, style, grad);
		g.dispose();

		IIOMetadata md = gifWriter.getDefaultImageMetadata(
			ImageTypeSpecifier.createFromRenderedImage(img), null);
		String format = md.getNativeMetadataFormatName();
		IIOMetadataNode root = (IIOMetadataNode) md.getAsTree(format);
		IIOMetadataNode gce = child(root, "GraphicControlExtension");
		gce.setAttribute("disposalMethod", "none");
		gce.setAttribute("userInputFlag", "FALSE");
		gce.setAttribute("transparentColorFlag", "FALSE");
		gce.setAttribute("delayTime", String.valueOf(gifDelay / 10));
		gce.setAttribute("transparentColorIndex", "0");
		if (gifFrames == 0)
		{
			// loop forever
			IIOMetadataNode ext = new IIOMetadataNode("ApplicationExtension");
			ext.setAttribute("applicationID", "NETSCAPE");
			ext.setAttribute("authenticationCode", "2.0");
			ext.setUserObject(new byte[] { 1, 0, 0 });
			child(root, "ApplicationExtensions").appendChild(ext);
		}
		md.setFromTree(format, root);
		gifWriter.writeToSequence(new IIOImage(img, null, md), null);
		gifFrames++;
	}

	// the child node of that name, added when missing
	private static IIOMetadataNode child(IIOMetadataNode root, String name)
	{
		for (int i = 0; i < root.getLength(); i++)
			if (root.item(i).getNodeName().equals(name))
				return (IIOMetadataNode) root.item(i);
		IIOMetadataNode node = new IIOMetadataNode(name);
		root.appendChild(node);
		return node;
	}

	private static void closeGif(Object self, Color bg, int style, Color grad)
		throws IOException
	{
		if (gifWriter == null)
			return;
		try
		{
			if (gifFrames == 0)
				frame(self, bg, style, grad);
			gifWriter.endWriteSequence();
		}
		finally
		{
			gifOut.close();
			gifWriter.dispose();
			gifWriter = null;
			gifOut = null;
		}
	}

	////////////////////////////////////////////////////////////////////////
	// views
	static void resetViews()
	{
		stack.clear();
		stack.add(Store.cur.view.clone());
		stackPos = 0;
	}

	// makes v the current view and puts it on the view stack
	static void setView(double[] v)
	{
		Store.cur.view = v.clone();
		if (stackPos < 0)
			resetViews();
		while (stack.size() > stackPos + 1)
			stack.remove(stack.size() - 1);
		stack.add(v.clone());
		stackPos = stack.size() - 1;
	}

	// a standard view (VIEW_LEFT 1 ... BACK 6, isometric 101-108): the view
	// data keeps its code in d[0], and a changed view goes on the stack
	static int standardView(int eView)
	{
		if (!((eView >= 1 && eView <= 6) || (eView >= 101 && eView <= 108)))
			return 1;
		if (Store.cur.view[0] != eView)
		{
			double[] v = Store.cur.view.clone();
			v[0] = eView;
			setView(v);
		}
		return 0;
	}

	// 0 none, 1 previous, 2 next, 3 both
	static int checkStack()
	{
		return (stackPos > 0 ? 1 : 0) | (stackPos >= 0 && stackPos < stack.size() - 1 ? 2 : 0);
	}

	static int step(int delta)
	{
		int pos = stackPos + delta;
		if (pos < 0 || pos >= stack.size())
			return 1;
		stackPos = pos;
		Store.cur.view = stack.get(pos).clone();
		return 0;
	}

	// DS10ViewDataAccess: 1 = get, 4 = put
	static int viewData(int iOper, Object vd)
	{
		if (iOper == 1)
		{
			Fields.write(vd, "d", Store.cur.view);
			return 0;
		}
		if (iOper == 4)
		{
			Object d = Fields.read(vd, "d");
			if (!(d instanceof double[]))
				return 1;
			setView((double[]) d);
			return 0;
		}
		return 1;
	}

	static int saveView(String name)
	{
		Store.Rec r = new Store.Rec();
		r.set("name", name == null ? "" : name);
		r.set("#view", Store.cur.view.clone());
		Store.cur.table("ViewCatalog").add(r);
		return 0;
	}

	static int restoreView(int viewId)
	{
		Store.Rec r = Store.cur.table("ViewCatalog").get(viewId);
		if (r == null || !(r.f.get("#view") instanceof double[]))
			return 1;
		setView((double[]) r.f.get("#view"));
		return 0;
	}
}
