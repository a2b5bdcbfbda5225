/*
 * Modal progress dialog that blocks its caller while background work runs. showDialog sets the
 * message and turns rendering off. It then starts the given thread or runs the given runnable, and
 * shows the dialog, which blocks until hideDialog is called; rendering is turned back on after
 * that. hideDialog may be called from any thread: it waits for the dialog to appear, keeps it up
 * at least 700 ms and hides it on the event dispatch thread. setStatusValue feeds the progress bar
 * and merges updates from worker threads into at most one queued task.
 */
package evneria.ds01;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import evneria.ds00.MainWindow;
import evneria.ds04.FontGlobals;
import evneria.ds10.Model;

public class ProgressDialog extends JDialog implements ActionListener, Runnable {

    /** Creates a modal progress dialog centered in the work area */
    public ProgressDialog(Frame parent) {
        
        // Modal, so setVisible(true) in showDialog blocks until hideDialog hides the dialog.
        super(parent, true);
        initComponents();
        // initComponents has already packed the dialog, so its size is known when it is centered
        // in the work area.
        setLocation((MainWindow.workArea[2] - MainWindow.workArea[0] - getWidth()) / 2 + 
                MainWindow.workArea[0], (MainWindow.workArea[3] - 
                MainWindow.workArea[1] - getHeight()) / 2 + 
                MainWindow.workArea[1]);
    }

    private void initComponents() {
        
        jLabel1 = new JLabel();
        jProgressBar1 = new JProgressBar();

        // The window's close control is ignored, so only hideDialog closes the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Progress");
        setResizable(false);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 25, 10, 25));
        jLabel1.setFont(FontGlobals.dialog12bold);
        jLabel1.setText("jLabel1");
        panel.add(jLabel1, BorderLayout.CENTER);

        getContentPane().add(panel, BorderLayout.NORTH);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 25, 10, 25));
        jProgressBar1.setPreferredSize(new Dimension(256, 14));
        panel.add(jProgressBar1, BorderLayout.CENTER);
        
        getContentPane().add(panel, BorderLayout.CENTER);
        
        panel = new JPanel();
        
        panel.setBorder(BorderFactory.createEmptyBorder(0, 25, 5, 25));
        button = new JButton();
        button.setFont(FontGlobals.dialog12);   
        button.setText("Abort");
        button.addActionListener(this);
        
        panel.add(button);        
        getContentPane().add(panel, BorderLayout.SOUTH);
        pack();
    }


    @Override
    public void actionPerformed(ActionEvent evt) {
        // Abort is forwarded to the listener given to showDialog; the dialog itself stays up until
        // hideDialog is called.
        if (actionListener != null) {
            actionListener.actionPerformed(evt);
        }
    }
    
    @Override
    public void run() {
        // Runs on the event dispatch thread when queued by hideDialog; there, hideDialog takes the
        // direct setVisible(false) branch.
        hideDialog();
    }
    
    /**
     * Thread form: the thread is started and should call hideDialog when it finishes; no Abort
     * button is shown.
     */
    public void showDialog(String msg, java.lang.Thread backgroundThread) {
        showDialog(msg, backgroundThread, null, null);        
    }

    /**
     * Runnable form: the runnable runs on the calling thread before the dialog appears; Abort is
     * shown only if a listener is given.
     */
    public void showDialog(String msg, java.lang.Runnable backgroundRunnable,
            ActionListener actionListener) {
        showDialog(msg, null, backgroundRunnable, actionListener);
    }
    
    private ActionListener actionListener;
    
    private void showDialog(String msg, java.lang.Thread backgroundThread,
            java.lang.Runnable backgroundRunnable, ActionListener actionListener) {
        
        // A second show while the dialog is up is ignored after printing to stderr.
        if (isVisible()) {
            System.err.println("Error: Tried to show ProgressDialog while " + 
                    "ProgressDialog is already showing!");
            return;
        }
        
        jLabel1.setText(msg);
        jProgressBar1.setIndeterminate(true);
        this.actionListener = actionListener;
        // The button is shown only when there is a listener, and pack resizes the dialog for the
        // message and button.
        button.setVisible(actionListener != null);
        pack();
        
        // Rendering stays off for the whole time the dialog is up and comes back on only after
        // setVisible returns.
        Model.enableRender(false);
        showTime = System.currentTimeMillis();
        if (backgroundThread != null) {
            backgroundThread.start();
        } else if (backgroundRunnable != null) {
            backgroundRunnable.run();
        }
        // The timestamp is taken again after the runnable returns, so the 700 ms minimum counts
        // from just before the dialog appears.
        showTime = System.currentTimeMillis();
        setVisible(true);
        Model.enableRender(true);
    }
    
    /**
     * Written by the showing thread and read in hideDialog, possibly on the worker thread, hence
     * volatile.
     */
    private volatile long showTime;
    
    public void hideDialog() {
        // Polls every 100 ms until the dialog is visible, so work that finishes before
        // setVisible(true) takes effect still hides it.
        while (!isVisible()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Do nothing
            }
        }
        // keep the dialog up for at least 700 ms
        long longEnough = 700 - (System.currentTimeMillis() - showTime);
        // Example: a call 250 ms after showTime sleeps 450 ms; a call after 900 ms does not sleep.
        if (longEnough > 0) {
            try {
                Thread.sleep(longEnough);
            } catch (InterruptedException e) {
                // Do nothing
            }
        }
        // Swing components are changed only on the event dispatch thread; from any other thread,
        // run() is queued and repeats hideDialog there.
        if (EventQueue.isDispatchThread()) {
            setVisible(false);
        } else {
            EventQueue.invokeLater(this);
        }
    }
    
    public void setStatusValue(int value) {
        // The notifier is created on first use.
        if (statusNotifier == null) {
            statusNotifier = new StatusNotifier();
        }
        statusNotifier.setStatusValue(value);
    }
    
    private StatusNotifier statusNotifier = null;
    
    private class StatusNotifier implements Runnable {
        
        private int newStatusValue = 0;
        private boolean inQueue = false;
        
        public synchronized void setStatusValue(int value) {
            if (EventQueue.isDispatchThread()) {
                // 0 switches the bar to indeterminate; with JProgressBar's default range of 0 to
                // 100, other values fill that share of the bar.
                jProgressBar1.setIndeterminate(value == 0);
                jProgressBar1.setValue(value);
            } else {
                // Off the dispatch thread only the newest value is kept and at most one task is
                // queued: values 10, 20 and 30 sent before it runs show only 30.
                newStatusValue = value;
                if (!inQueue) {
                    EventQueue.invokeLater(this);
                    inQueue = true;
                }
            }
        }

        @Override
        synchronized public void run() {
            jProgressBar1.setIndeterminate(newStatusValue == 0);
            jProgressBar1.setValue(newStatusValue);
            inQueue = false;
        }
    }
    
    private JProgressBar jProgressBar1;
    private JLabel jLabel1;
    private JButton button;
    
}
