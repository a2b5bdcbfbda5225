package evneria.ds00;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import evneria.ds04.FontGlobals;
import evneria.ds10.Model;
import evneria.ds10.ScalarAccessor;
import evneria.ds21.CoordListModel;

/**
 * The report window shows the text output of the program (messages, query
 * results, the standard error stream and Lua output), the current prompt,
 * and the name of the view coordinate system.
 */
public class ReportWindow extends JFrame implements Runnable {

    /**
     * Creates the report window. Its size is set here; the main window
     * later adjusts the width and places it under the viewport.
     */
    public ReportWindow(ResourceBundle b) {
        viewCoordText = b.getString("report.viewcoord");
        initComponents();
        setTitle(b.getString("report.title"));

        // determine an appropriate window size
        FontMetrics fm = getFontMetrics(jTextArea1.getFont());
        // Room for about 82 'M' widths by 8 text lines in the report font.
        jScrollPane1.getViewport().setPreferredSize(new Dimension(82 * fm.stringWidth("M"), 8 * fm.getHeight()));
        pack();

        // Auto-flush makes println hand each line to the report at once instead of waiting in the
        // byte buffer.
        printStream = new PrintStream(new ReportOutputStream(), true);
        setViewCoordLabel();
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        promptLabel = new JLabel();
        viewCoordLabel = new JLabel();

        // Closing is turned into iconifying by exitForm; the default would hide the window.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        jScrollPane1.setBackground(new Color(255, 255, 255));
        jScrollPane1.setHorizontalScrollBarPolicy(
          ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(
          ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setViewportBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        jTextArea1.setEditable(false);
        jTextArea1.setFont(FontGlobals.fixed12);
        jTextArea1.setLineWrap(true);
        jTextArea1.setWrapStyleWord(true);
        jScrollPane1.setViewportView(jTextArea1);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        JPanel statusPanel = new JPanel(new BorderLayout(10, 0));
        statusPanel.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createLoweredBevelBorder(),
          BorderFactory.createEmptyBorder(0, 3, 0, 3)));

        promptLabel.setFont(FontGlobals.dialog11);
        promptLabel.setHorizontalAlignment(SwingConstants.LEFT);
        promptLabel.setText(" ");
        statusPanel.add(promptLabel, BorderLayout.CENTER);

        viewCoordLabel.setFont(FontGlobals.dialog11);
        viewCoordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        statusPanel.add(viewCoordLabel, BorderLayout.EAST);

        getContentPane().add(statusPanel, BorderLayout.SOUTH);
    }

    /** The report window is iconified, not closed */
    private void exitForm(WindowEvent evt) {
        setExtendedState(JFrame.ICONIFIED);
    }

    /**
     * Returns a print stream whose output is appended to the report text.
     * It may be used from any thread.
     */
    public PrintStream getPrintStream() {
        return printStream;
    }

    /**
     * Appends a line to the report text.
     */
    public void println(String line) {
        appendText(line + "\n");
    }

    /**
     * Shows a prompt value under the report text.
     */
    public void prompt(String str) {
        promptLabel.setText(str);
    }

    /**
     * Shows the name of the current view coordinate system (scalar 35:
     * -1 basic, -2 custom view from 3 grids, otherwise a coordinate system index).
     */
    public void setViewCoordLabel() {
        int vtype = Model.getScalarAccessor().getIntScalar(ScalarAccessor.DSS_VIEWCOORD);
        String name;
        // -2 is named here; every other value is named by CoordListModel.
        if (vtype == -2) {
            name = "Custom (3 Grids)";
        }
        else {
            name = CoordListModel.getName(vtype, CoordListModel.VIEWCOORD_FLAVOR);
        }
        viewCoordLabel.setText(viewCoordText + " " + name);
    }

    /**
     * Queues text for the report; it is appended on the event dispatch thread
     * in the order it was queued.
     */
    private synchronized void appendText(String text) {
        // buffer and flushPending are guarded by this window's lock.
        buffer.append(text);
        if (EventQueue.isDispatchThread()) {
            // On the event thread the whole buffer is appended now. This includes text still
            // waiting for an earlier queued flush, so order is kept, and that queued flush then
            // finds the buffer empty.
            flushText();
        }
        else if (!flushPending) {
            // At most one flush is queued at a time; later text joins the buffer.
            flushPending = true;
            EventQueue.invokeLater(this);
        }
    }

    private void flushText() {
        String text;
        synchronized(this) {
            // Cleared before the buffer is copied, so text added after this point queues a new
            // flush instead of being left behind.
            flushPending = false;
            if (buffer.length() == 0)
                return;
            text = buffer.toString();
            buffer.setLength(0);
        }
        // The text area is changed outside the lock, and only on the event thread.
        jTextArea1.append(text);
        // Moving the caret to the end scrolls to the newest text.
        jTextArea1.setCaretPosition(jTextArea1.getDocument().getLength());
    }

    // for EventQueue.invokeLater
    public void run() {
        flushText();
    }

    /**
     * Collects the bytes written to the print stream and hands them to
     * the report text on each flush (the print stream flushes itself).
     */
    private class ReportOutputStream extends OutputStream {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream(256);

        public synchronized void write(int b) {
            bytes.write(b);
        }

        public synchronized void write(byte[] b, int off, int len) {
            bytes.write(b, off, len);
        }

        public synchronized void flush() {
            if (bytes.size() > 0) {
                // The window lock is taken while the stream lock is held. flushText never calls
                // into the stream, so the two locks are always taken in this order.
                appendText(bytes.toString());
                // The bytes are decoded with the platform default charset.
                bytes.reset();
            }
        }
    }

    private final PrintStream printStream;
    private final String viewCoordText;
    private final StringBuffer buffer = new StringBuffer(1024);
    private boolean flushPending = false;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private JLabel promptLabel;
    private JLabel viewCoordLabel;
}
