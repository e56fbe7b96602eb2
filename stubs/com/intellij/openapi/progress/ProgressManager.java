// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.progress;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;

public class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();

  public static ProgressManager getInstance() {
    return INSTANCE;
  }

  /**
   * On the event thread: runs the task on another thread under a modal dialog with a progress bar (and Cancel when
   * the task allows it), returning when the task ends. Elsewhere: runs it on the calling thread.
   */
  public void run(Task task) {
    EmptyProgressIndicator indicator = new EmptyProgressIndicator();
    if (!SwingUtilities.isEventDispatchThread()) {
      task.run(indicator);
      return;
    }
    JDialog dialog = new JDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), task.getTitle(),
                                 Dialog.ModalityType.APPLICATION_MODAL);
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    JPanel panel = new JPanel(new BorderLayout(0, 8));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel.add(new JLabel(task.getTitle()), BorderLayout.NORTH);
    JProgressBar bar = new JProgressBar();
    bar.setIndeterminate(true);
    panel.add(bar, BorderLayout.CENTER);
    if (task.isCancellable()) {
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(e -> indicator.cancel());
      panel.add(cancel, BorderLayout.EAST);
    }
    dialog.setContentPane(panel);
    dialog.pack();
    dialog.setLocationRelativeTo(dialog.getOwner());
    Thread worker = new Thread(() -> {
      try {
        task.run(indicator);
      }
      finally {
        SwingUtilities.invokeLater(dialog::dispose);
      }
    }, task.getTitle());
    worker.start();
    dialog.setVisible(true);
    try {
      worker.join();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
