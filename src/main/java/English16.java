/*
 * The applet entry point. init reads the size and background color. The first paint draws a
 * loading message, then builds the whole game through AppMain on that same call, so the message
 * stays visible while the images load. Once AppMain calls setReady, later paints fill the area
 * with the background color.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class English16 extends Applet {

  public String getAppletInfo() {
    return "English 16 v.2.1 - Copyright (c) 2002 Jane Doe";
  }

  /**
   * These are the names read by init here and by AppMain.initialize.
   */
  String[][] parameterInfo = {
    {"bgColor", "integer", "Background color (24-bit RGB hex int)"},
    {"boardFile", "string", "Board image file"},
    {"piecesFile", "string", "Pieces image file"},
    {"title", "string", "Applet title text"},
    {"restart", "string", "Restart button text"},
    {"undo", "string", "Undo button text"},
    {"moves", "string", "Moves label text"},
    {"solve", "string", "Solve button text"},
    {"ready", "string", "Ready status text"},
    {"win", "string", "Win status text"},
    {"lose", "string", "Lose status text"},
    {"perfect", "string", "Perfect game status text"},
    {"searching", "string", "Searching status text"},
    {"found", "string", "Solution Found status text"},
    {"solving", "string", "Solving status text"},
    {"solved", "string", "Solved status text"}
  };
  public String[][] getParameterInfo() {
    return parameterInfo;
  }

  static final Color DF_BG_COLOR = Color.white;
  protected Color BG_COLOR;
  static final String LOAD_MSG = "Loading program . . .";

  // Data
  protected int appWidth;
  protected int appHeight;
  private boolean startup = true;
  private boolean ready = false;

  public void init() {
    // WIDTH and HEIGHT must be present and numeric, because parseInt throws on null or non-digit
    // text.
    appWidth = Integer.parseInt(getParameter("WIDTH"));
    appHeight = Integer.parseInt(getParameter("HEIGHT"));
    String bgColor = getParameter("bgColor");
    try {
      // Parsed as hex: "FF0000" gives 0xFF0000, which is red. Text that is not valid hex falls
      // back to the default and prints an error.
      BG_COLOR = (bgColor == null ? DF_BG_COLOR
                 : new Color(Integer.parseInt(bgColor, 16)));
    } catch (NumberFormatException e) {
      BG_COLOR = DF_BG_COLOR;
      System.err.println("ERROR: Invalid bgColor parameter.");
    }
  } // init()

  private void initialize() {
    new AppMain(this).initialize();
  }

  public void paint(Graphics g) {
    drawLoadMsg(g);
    // The startup flag makes sure setup runs only once. Later paints draw the message again and
    // then cover it once the game is ready.
    if (startup) {
      startup = false;
      initialize();
    } else if (ready)
      clearScreen(g);
  } // paint()

  // drawLoadMsg : drawn initially
  private void drawLoadMsg(Graphics g) {
    final Font lmf = new Font("Dialog",Font.BOLD,12);
    final int lmh = 20;   // left/right margins
    final int tbm = 10;   // top/bottom margins
    FontMetrics lmfm = g.getFontMetrics(lmf);
    int msgW = lmfm.stringWidth(LOAD_MSG) + 2*lmh;
    int msgH = lmfm.getAscent() + lmfm.getDescent() + 2*tbm;
    // Centers the box: for a 400-wide applet and a 160-wide box, msgX is 120.
    int msgX = (appWidth - msgW) / 2;
    int msgY = (appHeight - msgH) / 2;
    g.setColor(BG_COLOR);
    g.fillRect(0,0,appWidth,appHeight);
    g.setColor(Color.black);
    // One pixel wider and taller than the box, matching the area drawRect outlines.
    g.fillRect(msgX,msgY,msgW+1,msgH+1);
    g.setColor(Color.red);
    g.drawRect(msgX,msgY,msgW,msgH);
    g.setFont(lmf);
    g.setColor(Color.white);
    g.drawString(LOAD_MSG,msgX+lmh,msgY+tbm+lmfm.getAscent());
  }

  // clearScreen
  private void clearScreen(Graphics g) {
    g.setColor(BG_COLOR);
    g.fillRect(0,0,appWidth,appHeight);
  }

  /**
   * Called by AppMain after the canvas and controls are added.
   */
  void setReady() {
    ready = true;
  }

} // English16 class
