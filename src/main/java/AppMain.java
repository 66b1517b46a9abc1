/*
 * Runs the game: initialize reads the applet's text and image parameters, falling back to the DF_
 * constants, loads both images, builds the board canvas and control panel, and starts a game.
 * BoardCanvas clicks and ControlPanel buttons come back here, and this class drives the Board and
 * keeps the move count and status up to date. Solving runs on a background thread through run(),
 * which shares the gameOver flag with the click handler. initialize must run before newGame,
 * handleMouseDown or handleUndo, because it creates bc and cp.
 */
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.net.URL;

// AppMain Class : initializes English16 components and handles player interaction
// English16 Class : runs components

final class AppMain implements Runnable {

  static final String DF_BOARD_FILE = "board.gif";
  static final String DF_PIECES_FILE = "pieces.gif";
  static final String DF_TITLE = "English 16";
  static final String DF_RESTART = "RESTART";
  static final String DF_UNDO = "UNDO";
  static final String DF_MOVES = "Moves";
  static final String DF_SOLVE = "SOLVE";
  static final String DF_READY = "Ready !";
  static final String DF_WIN = "Finished !";
  static final String DF_LOSE = "Game Over !";
  static final String DF_PERFECT = "Congratulations !";
  static final String DF_SEARCHING = "Searching ..";
  static final String DF_FOUND = "Solution Found.";
  static final String DF_SOLVING = "Solving ..";
  static final String DF_SOLVED = "Solved !";
  /**
   * A finished game with at most this many moves shows PERFECT instead of WIN, so 46 moves gives
   * PERFECT and 47 gives WIN.
   */
  static final int MIN_MOVES = 46;
  /**
   * Reaching exactly this count without finishing loses the game. Board's history has 100 slots
   * and slot 0 holds the start target, so 99 moves fill it.
   */
  static final int MAX_MOVES = 99;
  /**
   * Pause between FOUND and the start of the replay.
   */
  static final int DELAY = 1500;   // delay in ms before solution runs

  // Resources
  protected String BOARD_FILE;
  protected String PIECES_FILE;
  protected String TITLE;
  protected String RESTART;
  protected String UNDO;
  protected String MOVES;
  protected String SOLVE;
  protected String READY;
  protected String WIN;
  protected String LOSE;
  protected String PERFECT;
  protected String SEARCHING;
  protected String FOUND;
  protected String SOLVING;
  protected String SOLVED;

  // Data
  private int bcWidth;
  private int bcHeight;
  /**
   * Counts the player moves recorded in Board's history, so undo is allowed only while it is above
   * zero.
   */
  private int moveCount;
  /**
   * While true, clicks are ignored. It is set on win or loss, and again when solving starts.
   */
  private boolean gameOver;

  // Components
  private Board bd;
  /**
   * Replaced in each newGame so that it works on the current Board.
   */
  private Solver loyd;
  private BoardCanvas bc;
  private ControlPanel cp;
  private Image boardImage;
  private Image piecesImage;
  /**
   * Null when no solver thread is held. run() never clears it, so after one solve a second SOLVE
   * does nothing until newGame calls stop().
   */
  private Thread solveThread;
  private English16 app;

  // Constructor
  AppMain(English16 app) {
    this.app = app;
  } // constructor

  // initialize : called by English16 to initialize components & start game
  void initialize() {
    // A null result means the parameter is absent, and the matching DF_ default is used instead.
    BOARD_FILE = app.getParameter("boardFile");
    if (BOARD_FILE == null)
      BOARD_FILE = new String(DF_BOARD_FILE);
    PIECES_FILE = app.getParameter("piecesFile");
    if (PIECES_FILE == null)
      PIECES_FILE = new String(DF_PIECES_FILE);
    TITLE = app.getParameter("title");
    if (TITLE == null)
      TITLE = new String(DF_TITLE);
    RESTART = app.getParameter("restart");
    if (RESTART == null)
      RESTART = new String(DF_RESTART);
    UNDO = app.getParameter("undo");
    if (UNDO == null)
      UNDO = new String(DF_UNDO);
    MOVES = app.getParameter("moves");
    if (MOVES == null)
      MOVES = new String(DF_MOVES);
    SOLVE = app.getParameter("solve");
    if (SOLVE == null)
      SOLVE = new String(DF_SOLVE);
    READY = app.getParameter("ready");
    if (READY == null)
      READY = new String(DF_READY);
    WIN = app.getParameter("win");
    if (WIN == null)
      WIN = new String(DF_WIN);
    LOSE = app.getParameter("lose");
    if (LOSE == null)
      LOSE = new String(DF_LOSE);
    PERFECT = app.getParameter("perfect");
    if (PERFECT == null)
      PERFECT = new String(DF_PERFECT);
    SEARCHING = app.getParameter("searching");
    if (SEARCHING == null)
      SEARCHING = new String(DF_SEARCHING);
    FOUND = app.getParameter("found");
    if (FOUND == null)
      FOUND = new String(DF_FOUND);
    SOLVING = app.getParameter("solving");
    if (SOLVING == null)
      SOLVING = new String(DF_SOLVING);
    SOLVED = app.getParameter("solved");
    if (SOLVED == null)
      SOLVED = new String(DF_SOLVED);

    // Load images
    MediaTracker tracker = new MediaTracker(app);
    // Images are loaded relative to the applet's code base. waitForAll blocks until both are
    // loaded, so the board's width and height are known below. An interrupt ends the wait early
    // without any message.
    URL url = app.getCodeBase();
    boardImage = app.getImage(url,BOARD_FILE);
    piecesImage = app.getImage(url,PIECES_FILE);
    tracker.addImage(boardImage,0);
    tracker.addImage(piecesImage,1);
    try {
      tracker.waitForAll();
    } catch (InterruptedException e) {}

    app.setBackground(app.BG_COLOR);
    app.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));

    // The canvas takes the exact size of the board image.
    bcWidth = boardImage.getWidth(app);
    bcHeight = boardImage.getHeight(app);
    bc = new BoardCanvas(bcWidth, bcHeight, boardImage, piecesImage, this, app);
    bc.resize(bcWidth, bcHeight);

    cp = new ControlPanel(this);

    // Add panels to applet
    Panel p = new Panel();
    // The control panel sits inside a light gray panel, which sits inside a gray one. The 2-pixel
    // gap of the outer layout shows as a gray frame.
    p.setBackground(Color.lightGray);
    p.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    Panel bp = new Panel();
    bp.setBackground(Color.gray);
    bp.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
    p.add(cp);
    bp.add(p);
    app.add(bc);
    app.add(bp);
    app.validate();
    // After setReady, English16.paint clears the loading message on the repaint.
    app.setReady();
    app.repaint();

    newGame();
  } // initialize()

  // newGame : allocates components, does initialization
  void newGame() {
    // Stops any running solver first, so that it no longer moves pieces on the old board or writes
    // to bc and cp.
    stop();
    System.gc();
    bd = new Board(this);
    loyd = new Solver(bd, bc, cp, this);
    gameOver = false;
    moveCount = 0;
    cp.setMoveCount(moveCount);
    cp.setUndoEnable(false);
    cp.setSolveEnable(true);
    cp.setStatus(READY);
    bc.drawBoard(bd);
    bc.requestFocus();
  } // newGame()

  private boolean isGameOver() {
    if (bd.isEnd()) {
      // Example: reaching the end position on move 40 shows PERFECT, and on move 60 shows WIN.
      // Move 99 without the end position shows LOSE. Any other move clears the status.
      cp.setStatus(moveCount <= MIN_MOVES ? PERFECT : WIN);
      return true;
    } else if (moveCount == MAX_MOVES) {
      cp.setStatus(LOSE);
      return true;
    }
    cp.setStatus(null);
    return false;
  } // isGameOver()

  // handleMouseDown : calls from BoardCanvas when clicking on square
  void handleMouseDown(int pos) {
    if (gameOver)
      return;
    // An illegal click returns false, and nothing changes.
    if (bd.playerMove(pos)) {
      cp.setMoveCount(++moveCount);
      gameOver = isGameOver();
      cp.setUndoEnable(true);
      // Solve is offered only at move zero, because the solver always searches from the start
      // position.
      cp.setSolveEnable(false);
      bc.drawBoard(bd);
    }
  } // handleMouseDown()

  // handleUndo : calls from ControlPanel
  void handleUndo() {
    if (moveCount > 0) {
      bd.undoMove();
      cp.setMoveCount(--moveCount);
      // Undoing a finished or lost game lets play go on.
      gameOver = false;
      // Back at the start position, SOLVE is offered again and READY is shown.
      if (moveCount == 0) {
        cp.setUndoEnable(false);
        cp.setSolveEnable(true);
        cp.setStatus(READY);
      } else
        cp.setStatus(null);
      bc.drawBoard(bd);
      bc.requestFocus();
    }
  } // handleUndo()

  // startSolveThread : called by ControlPanel to start solve thread
  public void startSolveThread() {
    if (solveThread == null) {
      // Set before the thread starts, so clicks that come in before run() begins are already
      // ignored.
      gameOver = true;   // lock out player before the solve thread starts
      solveThread = new Thread(this);
      solveThread.start();
    }
  } // startSolveThread()

  // stop : kills solve thread
  public void stop() {
    if (solveThread != null) {
      // Stops the thread wherever it is, even in the middle of a search or replay.
      solveThread.stop();
      solveThread = null;
    }
  } // stop()

  // implements Runnable : called by Thread
  public void run() {
    gameOver = true;   // lock out player
    cp.setUndoEnable(false);
    cp.setSolveEnable(false);

    cp.setStatus(SEARCHING);
    // solve animates its search on the shared board. If it finds nothing, the status stays
    // SEARCHING and both buttons stay disabled until RESTART.
    if (loyd.solve()) {   // search for a solution
      cp.setStatus(FOUND);
      sleep(DELAY);
      cp.setStatus(SOLVING);
      // runSolution resets the board to the start position and replays the moves it found,
      // updating the move counter.
      loyd.runSolution();   // run solution
      cp.setStatus(SOLVED);
    }
  } // run()

  // sleep : pause for an interval of ms.
  void sleep(int ms) {
    // An interrupt ends the pause early without any message.
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {}
  } // sleep()

} // AppMain class
