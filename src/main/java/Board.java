// Board Class : represents state of board/pieces

final class Board {

  static final int BD_SIZE = 17;
  /**
   * Square 8, the middle square, starts out empty; target always holds the index of the empty
   * square.
   */
  static final int START_TARGET = 8;

  static final int EMPTY = 0;
  static final int LIGHT = 1;
  static final int DARK = 2;

  static final int[] startBoard =
    { LIGHT,LIGHT,LIGHT,LIGHT,LIGHT,LIGHT,LIGHT,LIGHT,EMPTY,
      DARK,DARK,DARK,DARK,DARK,DARK,DARK,DARK };
  static final int[] endBoard =
    { DARK,DARK,DARK,DARK,DARK,DARK,DARK,DARK,EMPTY,
      LIGHT,LIGHT,LIGHT,LIGHT,LIGHT,LIGHT,LIGHT,LIGHT };

  /**
   * legal[to] lists the squares whose piece may move into the empty square 'to'; each row has at
   * most 8 entries.
   */
  static final int[][] legal = {
    {2,6,1,3}, {7,0,2,4}, {0,8,1,5}, {5,0,4,6}, {1,3,5,7},
    {3,11,2,4,8}, {0,8,3,7}, {1,9,4,6,8}, {2,10,14,6,5,7,9,11},
    {7,15,8,10,12}, {8,16,9,13}, {5,13,8,12,14}, {9,11,13,15},
    {11,10,12,16}, {8,16,11,15}, {9,12,14,16}, {10,14,13,15}
  };

  private int[] board;
  private int[] history;
  private int histPtr;
  private int target;

  private AppMain main;

  // Constructor
  Board(AppMain main)
  {
    board = new int[BD_SIZE];
    this.main = main;
    for (int i=0; i<BD_SIZE; i++)
      board[i] = startBoard[i];
    target = START_TARGET;
    // Slot 0 holds the first empty square and each move adds one entry, so room for 99 moves.
    history = new int[100];
    history[0] = target;
    histPtr = 1;
  } // constructor

  // getSquare : used by BoardCanvas for drawing
  int getSquare(int pos)
  {
    return board[pos];
  } // getSquare()

  // setSquare : used to restore board
  void setSquare(int pos, int p)
  {
    board[pos] = p;
  } // setSquare()

  // movePiece : move a piece
  int movePiece(int from, int to)
  {
    board[to] = board[from];
    board[from] = EMPTY;
    // The square just emptied becomes the new target.
    return from;
  } // movePiece()

  // playerMove : check move and update history
  boolean playerMove(int pos)
  {
    if (isLegalMove(pos, target)) {
      // The clicked piece moves into the empty square, and the square it leaves becomes empty.
      target = movePiece(pos, target);
      history[histPtr++] = pos;
      return true;
    }
    return false;
  } // playerMove()

  // isEnd : true if board matches end position
  boolean isEnd()
  {
    for (int i=0; i<BD_SIZE; i++)
      if (board[i] != endBoard[i])
        return false;
    return true;
  } // isEnd()

  // undoMove : undoes one move
  void undoMove()
  {
    if (histPtr > 1) {
      // Pops the empty square from before the last move, then moves the piece back from the square
      // it now sits on. With history [8,5] and target 5, target becomes 5 again after the pop, and
      // the piece on 8 goes back to 5, leaving 8 empty.
      target = history[--histPtr];
      target = movePiece(history[histPtr - 1], target);
    }
  } // undoMove()

  // isLegalMove
  private boolean isLegalMove(int from, int to)
  {
    for (int j=0; j < legal[to].length; j++)
      if (legal[to][j] == from)
        return true;
    return false;
  } // isLegalMove

} // Board class
