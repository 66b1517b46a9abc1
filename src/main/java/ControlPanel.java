/*
 * Lays out a one-column panel: title, RESTART and UNDO buttons, a read-only move counter with its
 * label, a status field and a SOLVE button. Button labels come from AppMain's configured strings,
 * and action maps a click back to AppMain by comparing the clicked label with those same strings.
 * The setters at the end are how AppMain and Solver update what is shown.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

// ControlPanel Class : displays controls (title, buttons and labels)

final class ControlPanel extends Panel {

  static final Font titleFont = new Font("SansSerif",Font.BOLD,12);
  static final Font textFont = new Font("SansSerif",Font.PLAIN,12);
  static final Font smallFont = new Font("SansSerif",Font.PLAIN,10);
  static final Font movesFont = new Font("Courier",Font.BOLD,12);
  static final Font statusFont = new Font("Dialog",Font.PLAIN,11);

  private Button bRestart;
  private Button bUndo;
  private Button bSolve;
  private TextField tfMoveCount;
  private TextField tfStatus;
  private Label lTitle;
  private Label lMoves;
  private AppMain main;

  // Constructor
  ControlPanel(AppMain main)
  {
    this.main = main;

    // Zero rows and one column, so each added component takes a new row of equal height.
    setLayout(new GridLayout(0, 1, 0, 5));
    setBackground(Color.lightGray);
    setFont(textFont);

    add(lTitle = new Label(main.TITLE, Label.CENTER));
    lTitle.setFont(titleFont);

    add(bRestart = new Button(main.RESTART));
    add(bUndo = new Button(main.UNDO));

    Panel mp = new Panel();
    mp.setLayout(new GridLayout(0, 2, 5, 0));
    // Three columns wide, enough for a padded two-digit count.
    mp.add(tfMoveCount = new TextField(3));
    mp.add(lMoves = new Label(main.MOVES, Label.LEFT));
    lMoves.setFont(smallFont);
    add(mp);

    tfMoveCount.setFont(movesFont);
    tfMoveCount.setForeground(Color.black);
    tfMoveCount.setBackground(Color.lightGray);
    tfMoveCount.setEditable(false);

    add(tfStatus = new TextField(12));
    tfStatus.setFont(statusFont);
    tfStatus.setForeground(Color.white);
    tfStatus.setBackground(Color.black);
    tfStatus.setEditable(false);

    add(bSolve = new Button(main.SOLVE));
    validate();
  } // constructor

  // action : controls buttons behavior
  public boolean action(Event evt, Object arg)
  {
    // arg is the clicked button's label. If two labels are set to the same text, the earlier
    // branch wins. Returning true consumes every action event.
    if (main.RESTART.equals(arg))
      main.newGame();
    else if (main.UNDO.equals(arg))
      main.handleUndo();
    else if (main.SOLVE.equals(arg))
      main.startSolveThread();
    return true;
  } // action()

  // Methods to update control display (called by AppMain)
  void setUndoEnable(boolean b) { bUndo.enable(b); }
  void setSolveEnable(boolean b) { bSolve.enable(b); }
  void setMoveCount(int m) {
    String ms = Integer.toString(m);
    // Pads to right-align the count: 5 becomes "  5" and 46 becomes " 46".
    tfMoveCount.setText(ms.length() == 1 ? ("  " + ms) : (" " + ms));
  } // setMoveCount()
  void setStatus(String s) {
    // Null shows a blank field. Other text gets a leading space as a margin.
    tfStatus.setText(s == null ? " " : (" " + s));
  } // setStatus()

} // ControlPanel class
