/*
 * Runs the duplicated-code inspection over a project directory, prints numbered findings, and
 * applies the inspection's fixes, or edits its options in a dialog. inspection() takes the tool
 * from the project's current profile and loads the saved XML settings if the file exists. save()
 * writes the tool's settings back and returns the XML. inspect() walks the project content and
 * prints what it finds. One tool instance is kept across a fix and a second inspect, so that later
 * run uses the tool's state after the fix.
 */
package example;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.clones.DuplicateInspection;
import com.jetbrains.clones.languagescope.common.HideDuplicatesFix;
import com.jetbrains.clones.languagescope.common.NavigateToDuplicateFix;
import com.jetbrains.clones.languagescope.common.ShowDuplicatesLikeThisFix;
import com.jetbrains.clones.structures.TextFragment;
import org.jdom.Element;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The duplicated code inspection's commands of the example host. */
final class DuplicatesCommands {
  /** Where the inspection's settings are saved, unless duplicates-settings is given another file. */
  private static final Path SETTINGS = Path.of("duplicates-settings.xml");

  private DuplicatesCommands() {
  }

  /**
   * duplicates DIR [--fix navigate|hide N]: runs the inspection over the source files under DIR with the saved settings
   * and prints each reported fragment with its duplicates and fixes. Then it applies "Show duplicates like this" to the
   * first and offers all fixes of it in a window, or applies the named fix to the N-th.
   */
  static void duplicates(String[] args) throws Exception {
    Project project = new ProjectImpl(Path.of(args[0]));
    DuplicateInspection tool = inspection(project, SETTINGS);
    List<ProblemDescriptor> problems = inspect(project, tool);
    // inspect has already printed "no duplicates" in this case.
    if (problems.isEmpty()) return;
    // All three words after DIR are needed. "--fix hide" without N falls through to the window
    // path.
    if (args.length > 3 && args[1].equals("--fix")) {
      // N is one-based, matching the printed numbering. 0 or a number past the end throws
      // IndexOutOfBoundsException.
      ProblemDescriptor problem = problems.get(Integer.parseInt(args[3]) - 1);
      if (args[2].equals("hide")) {
        // invokeAndWait runs the fix on the event thread and blocks until it finishes, so save
        // sees its result.
        SwingUtilities.invokeAndWait(() -> fix(problem, HideDuplicatesFix.class).applyFix(project, problem));
        // Written after the fix, so the file holds the tool's settings as they stand after it. The
        // repeated inspect below uses the same tool.
        save(tool, SETTINGS);
        System.out.println("settings saved to " + SETTINGS + "; again:");
        inspect(project, tool);
        return;
      }
      // Any fix word other than "hide" takes this navigate path.
      SwingUtilities.invokeAndWait(() -> {
        fix(problem, NavigateToDuplicateFix.class).applyFix(project, problem);
        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        // Assumes the selected editor's content component is a JTextArea. The caret offset is
        // turned into a line number and printed one-based.
        JTextArea text = (JTextArea)editor.getContentComponent();
        System.out.println("went to " + FileDocumentManager.getInstance().getFile(editor.getDocument()).getPath() + ":"
                           + (editor.getDocument().getLineNumber(text.getCaretPosition()) + 1));
        ((JFrame)SwingUtilities.getWindowAncestor(text)).setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      });
      return;
    }
    // Default path: work on the first finding.
    ProblemDescriptor first = problems.get(0);
    SwingUtilities.invokeAndWait(() -> {
      fix(first, ShowDuplicatesLikeThisFix.class).applyFix(project, first);
      JFrame frame = new JFrame("fixes of 1");
      // EXIT_ON_CLOSE ends the program when this window is closed.
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.getContentPane().setLayout(new BoxLayout(frame.getContentPane(), BoxLayout.Y_AXIS));
      for (LocalQuickFix fix : first.getFixes()) {
        JButton button = new JButton(fix.getName());
        // Each button applies its fix to the first finding again. Only HideDuplicatesFix re-runs
        // and reprints the inspection, here on the event thread.
        button.addActionListener(e -> {
          fix.applyFix(project, first);
          if (fix instanceof HideDuplicatesFix) {
            System.out.println("after " + fix.getName() + ":");
            inspect(project, tool);
          }
        });
        frame.add(button);
      }
      frame.pack();
      frame.setVisible(true);
    });
  }

  /** duplicates-settings [FILE]: the inspection's options in a dialog; on OK the settings are saved to FILE and printed. */
  static void duplicatesSettings(String[] args) throws Exception {
    Path file = args.length > 0 ? Path.of(args[0]) : SETTINGS;
    // A project rooted at "." only gives access to the inspection profile. Settings come from FILE
    // when it exists.
    DuplicateInspection tool = inspection(new ProjectImpl(Path.of(".")), file);
    // A one-element array, because the lambda cannot assign a local variable.
    int[] answer = new int[1];
    // invokeAndWait blocks main until the dialog is answered.
    SwingUtilities.invokeAndWait(() -> answer[0] = JOptionPane.showConfirmDialog(
      null, tool.createOptionsPanel(), "Duplicated code", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE));
    if (answer[0] == JOptionPane.OK_OPTION) {
      // save returns the XML it wrote, so exactly the saved text is printed.
      System.out.print(save(tool, file));
    }
    // Cancel or closing the dialog skips saving. The explicit exit ends the program either way.
    System.exit(0);
  }

  private static DuplicateInspection inspection(Project project, Path settings) throws Exception {
    // Looks the tool up by the short name "DuplicatedCode" in the current profile.
    DuplicateInspection tool = (DuplicateInspection)InspectionProjectProfileManager.getInstance(project).getCurrentProfile()
      .getUnwrappedTool("DuplicatedCode", null);
    // A missing settings file leaves the tool as the profile provides it.
    if (Files.exists(settings)) tool.readSettings(JDOMUtil.load(settings));
    return tool;
  }

  private static String save(DuplicateInspection tool, Path file) {
    Element node = new Element("DuplicatedCode");
    tool.writeSettings(node);
    String xml = JDOMUtil.writeElement(node);
    try {
      Files.writeString(file, xml);
    }
    catch (java.io.IOException e) {
      // IOException is rethrown unchecked, so callers need not declare it.
      throw new java.io.UncheckedIOException(e);
    }
    return xml;
  }

  /** Runs the inspection on each file of the project and prints, numbered, each fragment reported and its fixes. */
  private static List<ProblemDescriptor> inspect(Project project, DuplicateInspection tool) {
    List<ProblemDescriptor> problems = new ArrayList<>();
    // The callback returns true to continue over all content.
    ProjectFileIndex.getInstance(project).iterateContent(file -> {
      // Directories, and files without a PSI file, are skipped. checkFile may return null, and
      // that adds nothing.
      PsiFile psiFile = file.isDirectory() ? null : PsiManager.getInstance(project).findFile(file);
      ProblemDescriptor[] found = psiFile == null ? null : tool.checkFile(psiFile, InspectionManager.getInstance(project), false);
      if (found != null) problems.addAll(Arrays.asList(found));
      return true;
    });
    for (int i = 0; i < problems.size(); i++) {
      ProblemDescriptor problem = problems.get(i);
      // Each finding's HideDuplicatesFix supplies the fragment and its duplicates. A finding
      // without that fix makes fix() throw.
      var clone = fix(problem, HideDuplicatesFix.class).getTextClone();
      System.out.printf("%d. %s %s, duplicates: %s%n   fixes: %s%n", i + 1, where(project, clone.getMain()),
                        problem.getDescriptionTemplate(),
                        clone.getDuplicates().stream().map(f -> where(project, f)).collect(Collectors.joining(", ")),
                        Arrays.stream(problem.getFixes()).map(LocalQuickFix::getName).collect(Collectors.joining(" | ")));
    }
    if (problems.isEmpty()) System.out.println("no duplicates");
    return problems;
  }

  private static String where(Project project, TextFragment fragment) {
    // Paths are relative to the project base. With a first line of 10 and a last of 24 the result
    // is "src/A.java:10-24".
    String path = Path.of(project.getBasePath()).relativize(fragment.getFile().toNioPath()).toString();
    return path + ":" + fragment.getLines().getFirst() + "-" + fragment.getLines().getLast();
  }

  private static <T extends LocalQuickFix> T fix(ProblemDescriptor problem, Class<T> type) {
    // Returns the first fix of that class and throws NoSuchElementException when there is none.
    return Arrays.stream(problem.getFixes()).filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
  }
}
