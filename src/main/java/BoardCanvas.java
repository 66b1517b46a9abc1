import java.awt.Canvas;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

// BoardCanvas Class : displays the board & pieces, relays player's moves to AppMain

final class BoardCanvas extends Canvas {

  /**
   * Centre pixel of each of the 17 squares, in board-index order; these values assume the pieces
   * sit on board.gif at these positions.
   */
  static final int[][] squareCoord = {
    {55,109},{82,82},{110,54},{82,137},{110,109},{137,82},{110,164},
    {137,137},{165,109},{192,82},{220,54},{192,137},{220,109},{247,82},
    {220,164},{247,137},{275,109}
  };

  // Data and components
  private int bcWidth;
  private int bcHeight;
  private int pieceWidth;
  private int pieceHeight;
  private int pieceWidthOffset;
  private int pieceHeightOffset;
  private Image bufferImage;
  private Image boardImage;
  private Image piecesImage;
  private Image lightPieceImage;
  private Image darkPieceImage;
  private MediaTracker tracker;
  private Graphics buffer;
  private AppMain main;
  private English16 app;

  // Constructor
  BoardCanvas(int bcWidth, int bcHeight, Image boardImage, Image piecesImage,
    AppMain main, English16 app)
  {
    this.bcWidth = bcWidth;
    this.bcHeight = bcHeight;
    this.boardImage = boardImage;
    this.piecesImage = piecesImage;
    this.main = main;
    this.app = app;

    // The pieces strip holds two pieces side by side, light on the left and dark on the right.
    pieceWidth = piecesImage.getWidth(app) / 2;
    pieceHeight = piecesImage.getHeight(app);
    // Half sizes centre each piece on its square coordinate and give each square a hit box.
    pieceWidthOffset = pieceWidth / 2;
    pieceHeightOffset = pieceHeight / 2;

    tracker = new MediaTracker(app);

    // Extract an image of each piece from master image strip
    lightPieceImage = extractImage(0, 0, pieceWidth, pieceHeight);
    darkPieceImage = extractImage(pieceWidth, 0, pieceWidth, pieceHeight);
    try {
      // Waits for the cropped pieces to finish, so drawBoard does not draw images that are only
      // partly built.
      tracker.waitForAll();
    } catch (InterruptedException e) {}
  } // constructor

  /* drawBoard : composites/draws playing board in offscreen buffer,
                 then blits to screen
  */
  void drawBoard(Board bd)
  {
    // Create image & graphics for offscreen buffer
    if (buffer == null) {
      // The buffer is made on first draw, because createImage gives null until the canvas is on
      // screen.
      bufferImage = createImage(bcWidth, bcHeight);
      buffer = bufferImage.getGraphics();
    }

    // Draw board
    buffer.drawImage(boardImage, 0, 0, this);

    // Draw pieces
    for (int i=0; i < Board.BD_SIZE; i++) {
      if (bd.getSquare(i) == Board.LIGHT)
        buffer.drawImage(lightPieceImage, squareCoord[i][0]-pieceWidthOffset,
          squareCoord[i][1]-pieceHeightOffset, this);
      else if (bd.getSquare(i) == Board.DARK)
        buffer.drawImage(darkPieceImage, squareCoord[i][0]-pieceWidthOffset,
          squareCoord[i][1]-pieceHeightOffset, this);
    }
    repaint();
  } // drawBoard()


  // paint : (override) called by AWT to draw board
  public void paint(Graphics g)
  {
    // Both methods just blit the buffer, so an AWT repaint never clears the canvas and never
    // flickers.
    update(g);
  } // paint()

  // update : (override) called by AWT to draw board
  public void update(Graphics g)
  {
    g.drawImage(bufferImage, 0, 0, this);
  } // update()

  // mouseDown : (override) controls are from the mouse
  public boolean mouseDown(Event evt, int x, int y)
  {
    int pos = pixelToSquare(x, y);
    if (pos != -1)
      main.handleMouseDown(pos);
    return true;
  } // mouseDown()

  // pixelToSquare : called by mouseDown(), converts mouse x,y to square
  int pixelToSquare(int x, int y)
  {
    for (int i=0; i < squareCoord.length; i++)
      if (x > (squareCoord[i][0]-pieceWidthOffset) &&
        x < (squareCoord[i][0]+pieceWidthOffset) &&
        y > (squareCoord[i][1]-pieceHeightOffset) &&
        y < (squareCoord[i][1]+pieceHeightOffset))
        return i;
    return -1;
  } // pixelToSquare()

  // extractImage : extract a sub-image from an image
  private Image extractImage(int x, int y, int width, int height)
  {
    CropImageFilter cf = new CropImageFilter(x, y, width, height);
    FilteredImageSource fis = new FilteredImageSource(piecesImage.getSource(), cf);
    Image ii = app.createImage(fis);
    tracker.addImage(ii, 0);
    return ii;
  } // extractImage()

} // BoardCanvas class
