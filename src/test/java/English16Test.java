/*
 * Drives the English16 applet end to end. start builds one proxy that answers as both AppletStub
 * and AppletContext, runs init, and shows the applet in a Frame. It then waits for the applet's
 * two children and finds the board canvas and control panel by their positions. Tests act through
 * click, which sends mouse presses at the BoardCanvas.squareCoord points on the event thread, and
 * press, which sends an action event to a labelled button that must be enabled. Results are read
 * back through moves, status and board, and close disposes the frame after each test and before
 * any further start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

// English16Test : each test plays the host's part for the applet in a visible Frame
// and then acts as a user, through real mouse and button events.

public class English16Test {

  /**
   * One character per square as board() reports it: L lighter than an empty square, D darker, '.'
   * empty, so the middle character, square 8, is the empty one at the start.
   */
  static final String START = "LLLLLLLL.DDDDDDDD";
  static final String END = "DDDDDDDD.LLLLLLLL";
  // A shortest game: the square clicked at each of its 46 moves.
  static final int[] PERFECT_GAME = {5, 11, 8, 7, 9, 10, 8, 2, 1, 7, 9, 15, 16, 10, 8, 2, 0, 1,
    7, 9, 12, 11, 13, 10, 8, 2, 5, 11, 14, 8, 6, 3, 5, 4, 7, 9, 15, 14, 8, 6, 7, 9, 8, 5, 11, 8};

  /**
   * Set by start and read by every helper below, so a helper is only valid after start has run in
   * the same test.
   */
  private Frame frame;
  private English16 app;
  private BoardCanvas bc;
  private ControlPanel cp;

  // start : the host's part: parameters, codebase and images, init, then show and let it paint
  private void start(String... params) throws Exception {
    // Disposes any frame from an earlier start in the same test, as parametersReplaceTheDefaults
    // starts twice.
    close();
    Map<String, String> p = new HashMap<>();
    p.put("WIDTH", "500");
    p.put("HEIGHT", "260");
    // Read as name/value pairs, so start("bgColor", "336699") adds one entry, and an odd count
    // throws on params[i + 1].
    for (int i = 0; i < params.length; i += 2)
      p.put(params[i], params[i + 1]);
    URL codeBase = new File("src/main/webapp/").toURI().toURL();
    Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, m, args) -> {
        // With one proxy as both stub and context, getAppletContext returns the proxy itself, and
        // every method not listed answers null.
        switch (m.getName()) {
          case "getParameter": return p.get(args[0]);
          case "getCodeBase": case "getDocumentBase": return codeBase;
          case "getAppletContext": return proxy;
          case "getImage": return Toolkit.getDefaultToolkit().getImage((URL) args[0]);
          case "isActive": return true;
          default: return null;
        }
      });
    app = new English16();
    app.setStub((AppletStub) host);
    app.init();
    frame = new Frame();
    frame.add(app);
    frame.setSize(540, 320);
    frame.setVisible(true);
    app.start();
    // The casts below need both children, so this waits up to 10 seconds for init to add them.
    waitFor(() -> app.getComponentCount() == 2, 10000);
    // invokeAndWait on an empty task returns only after every event already queued, such as the
    // first paint, has been handled.
    EventQueue.invokeAndWait(() -> {});   // the first paint has finished setting up
    bc = (BoardCanvas) app.getComponent(0);
    // The control panel sits as the first child of the first child of the applet's second
    // component.
    cp = (ControlPanel) ((Container) ((Container) app.getComponent(1)).getComponent(0)).getComponent(0);
  }

  @After
  public void close() {
    if (frame != null)
      frame.dispose();
  }

  private void click(int... squares) throws Exception {
    for (int sq : squares) {
      int x = BoardCanvas.squareCoord[sq][0], y = BoardCanvas.squareCoord[sq][1];
      // Each press is handled on the event thread before the next is sent, so a sequence plays in
      // order and the board is settled when click returns.
      EventQueue.invokeAndWait(() -> bc.dispatchEvent(
        new MouseEvent(bc, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false)));
    }
  }

  private void press(String label) throws Exception {
    Button b = button(label);
    // Fails the test rather than sending an event that a disabled button could not produce.
    assertTrue(label + " enabled", b.isEnabled());
    EventQueue.invokeAndWait(() -> b.dispatchEvent(
      new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
  }

  private Button button(String label) {
    for (Component c : cp.getComponents())
      if (c instanceof Button && ((Button) c).getLabel().equals(label))
        return (Button) c;
    throw new AssertionError("no button " + label);
  }

  private String moves() {
    return ((TextField) ((Container) cp.getComponent(3)).getComponent(0)).getText().trim();
  }

  private String status() {
    return ((TextField) cp.getComponent(4)).getText().trim();
  }

  // board : what the canvas shows on each square: L lighter than the board, D darker, . empty
  private String board() {
    // Painting into an off-screen image reads back what paint draws, without depending on what is
    // on screen.
    BufferedImage img = new BufferedImage(bc.getWidth(), bc.getHeight(), BufferedImage.TYPE_INT_RGB);
    bc.paint(img.getGraphics());
    // Pixel (1, 1) gives the reference brightness, and a square drawn at that same brightness
    // counts as empty.
    int empty = brightness(img.getRGB(1, 1));
    StringBuilder s = new StringBuilder();
    for (int[] c : BoardCanvas.squareCoord) {
      int b = brightness(img.getRGB(c[0], c[1]));
      s.append(b == empty ? '.' : b > empty ? 'L' : 'D');
    }
    return s.toString();
  }

  private static int brightness(int rgb) {
    // Sums red, green and blue into 0 to 765; 0x336699 gives 51 + 102 + 153 = 306.
    return (rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255);
  }

  private static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
    long end = System.currentTimeMillis() + ms;
    while (!done.getAsBoolean()) {
      // Checks the condition before each sleep, returns at once if it already holds, and fails
      // once the deadline passes instead of looping forever.
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  @Test
  public void startShowsTheBoardAndTheReadyPanel() throws Exception {
    start();
    assertEquals(START, board());
    assertEquals("0", moves());
    assertEquals("Ready !", status());
    assertFalse(button("UNDO").isEnabled());
    assertTrue(button("SOLVE").isEnabled());
  }

  @Test
  public void parametersReplaceTheDefaults() throws Exception {
    start("bgColor", "336699", "title", "Sixteen", "moves", "Steps", "undo", "Back",
      "ready", "Go !", "perfect", "Perfect !");
    assertEquals(new Color(0x336699), app.getBackground());
    assertEquals("Sixteen", ((Label) cp.getComponent(0)).getText());
    assertEquals("Steps", ((Label) ((Container) cp.getComponent(3)).getComponent(1)).getText());
    // One move and one undo bring the count back to zero, which shows the ready message.
    click(5);
    press("Back");
    assertEquals("Go !", status());
    click(PERFECT_GAME);
    assertEquals("Perfect !", status());

    // A bgColor that is not hex leaves the background white.
    start("bgColor", "not hex");
    assertEquals(Color.white, app.getBackground());
  }

  @Test
  public void aPieceBesideOrOneJumpFromTheEmptySquareMoves() throws Exception {
    start();
    click(0);   // neither beside nor one jump from the empty middle square
    assertEquals(START, board());
    assertEquals("0", moves());
    click(5);   // beside
    assertEquals("LLLLL.LLLDDDDDDDD", board());
    click(11);  // one jump, over the light piece now on 8
    assertEquals("LLLLLDLLLDD.DDDDD", board());
    assertEquals("2", moves());
    assertEquals("", status());
  }

  @Test
  public void aGameEndsInAWinOrAtTheMoveLimit() throws Exception {
    start();
    click(PERFECT_GAME);
    assertEquals(END, board());
    assertEquals("46", moves());
    assertEquals("Congratulations !", status());
    click(5);   // play is locked
    assertEquals(END, board());
    assertEquals("46", moves());

    press("RESTART");
    // Out and back adds two moves, so the same final position comes at 48 and shows Finished
    // instead of Congratulations.
    click(5, 8);   // there and back: the same end takes 48 moves
    click(PERFECT_GAME);
    assertEquals("48", moves());
    assertEquals("Finished !", status());

    press("RESTART");
    // Clicks alternate 5 and 8 and shuttle one piece; the 99th click, i = 98, is on 5, so the
    // board matches a single move of 5.
    for (int i = 0; i < 99; i++)
      click(i % 2 == 0 ? 5 : 8);
    assertEquals("99", moves());
    assertEquals("Game Over !", status());
    // At the limit the move is refused, which the unchanged count and board confirm.
    click(8);
    assertEquals("99", moves());
    assertEquals("LLLLL.LLLDDDDDDDD", board());
  }

  @Test
  public void undoStepsBackAndReopensAFinishedGame() throws Exception {
    start();
    click(5, 11);
    press("UNDO");
    assertEquals("LLLLL.LLLDDDDDDDD", board());
    assertEquals("1", moves());
    press("UNDO");
    assertEquals(START, board());
    assertEquals("0", moves());
    assertEquals("Ready !", status());
    assertFalse(button("UNDO").isEnabled());
    assertTrue(button("SOLVE").isEnabled());

    click(PERFECT_GAME);
    // Undo after a win clears the status, and replaying the last move wins again.
    press("UNDO");
    assertEquals("45", moves());
    assertEquals("", status());
    click(PERFECT_GAME[45]);
    assertEquals(END, board());
    assertEquals("Congratulations !", status());
  }

  @Test
  public void restartStartsANewGameAndStopsASolve() throws Exception {
    start();
    click(5);
    press("RESTART");
    assertEquals(START, board());
    assertEquals("0", moves());
    assertEquals("Ready !", status());
    assertFalse(button("UNDO").isEnabled());

    press("SOLVE");
    waitFor(() -> !board().equals(START), 10000);
    press("RESTART");
    // Gives a search that had not stopped a second to move pieces, which the asserts below would
    // then catch.
    Thread.sleep(1000);   // a search still running would go on moving pieces
    assertEquals(START, board());
    assertEquals("Ready !", status());
    assertTrue(button("SOLVE").isEnabled());
    click(5);
    assertEquals("1", moves());
  }

  @Test
  public void solveShowsTheSearchThenReplaysTheSolution() throws Exception {
    start();
    press("SOLVE");
    // Needs the status and a changed board at the same time, so the search must be drawn while it
    // runs.
    waitFor(() -> status().equals("Searching ..") && !board().equals(START), 10000);
    // Allows up to five minutes for the search and replay.
    waitFor(() -> status().equals("Solved !"), 300000);
    assertEquals(END, board());
    // The replayed solution may be longer than the 46-move shortest game.
    assertTrue(moves(), Integer.parseInt(moves()) >= 46);
    click(5);   // play stays locked
    assertEquals(END, board());
  }

}
