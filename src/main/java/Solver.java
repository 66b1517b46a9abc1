// Solver Class : solves english 16 puzzle by exhaustive search/backtrack

final class Solver {

  static final int SOLVE_DELAY = 800;

  private boolean isSolved;
  private int[] solution;
  private int moves;
  private int nodes;
  private int searchDelay = 120;

  private Board bd;
  private ControlPanel cp;
  private BoardCanvas bc;
  private AppMain main;

  // Constructor
  Solver(Board bd, BoardCanvas bc, ControlPanel cp, AppMain main)
  {
    this.bd = bd;
    this.bc = bc;
    this.cp = cp;
    this.main = main;
  } // constructor

  // runSolution : called after solution is found to run the solution back
  void runSolution()
  {
    // Replay needs a solution array from solve, so it does nothing if solve was never run.
    if (solution == null)
      return;

    // Restore board to start position before test driving
    for (int i=0; i < Board.BD_SIZE; i++)
      bd.setSquare(i, Board.startBoard[i]);
    bc.drawBoard(bd);

    int target = Board.START_TARGET;
    for (int i=0; i < moves; i++) {
      main.sleep(SOLVE_DELAY);
      target = bd.movePiece(solution[i], target);
      cp.setMoveCount(i + 1);
      bc.drawBoard(bd);
    }
  } // runSolution()

  // solve : finds a path
  boolean solve()
  {
    nodes = 0;
    moves = 0;
    isSolved = false;
    solution = new int[100];
    search(Board.START_TARGET);
    return isSolved;
  } // solve()

  // search : recursive function to search regions of game tree
  void search(int target)
  {
    int[] allmoves;
    // Node count controls the delay below, which shrinks from 120 ms to 5 ms as the search grows.
    nodes++;
    if (bd.isEnd()) {
      isSolved = true;
      return;
    }
    if ((allmoves = genMoves(target)) == null)
      return;   // no legal moves
    for (int i=0; i < allmoves.length; i++) {
      // solution[0..moves-1] is the current path, holding the square each moved piece came from.
      solution[moves++] = allmoves[i];
      bd.movePiece(allmoves[i], target);
      bc.drawBoard(bd);

      // Slow down!  Otherwise screen can quickly jam up with pattern
      main.sleep(searchDelay);
      if (nodes > 1000)
        searchDelay = 5;
      else if (nodes > 500)
        searchDelay = 10;
      else if (nodes > 200)
        searchDelay = 30;
      else if (nodes > 100)
        searchDelay = 60;
      else if (nodes > 50)
        searchDelay = 90;

      search(allmoves[i]);
      // Return without undoing, so the board and path stay at the solved state.
      if (isSolved)
        return;

      // Undo move and try the next one
      bd.movePiece(target, allmoves[i]);
      moves--;
    }
  } // search()

  // genMoves : find legal moves (return all possible in random order)
  int[] genMoves(int pos)
  {
    int[] allmoves = new int[8];   // 8 = max possible legal moves
    int move_count = 0;
    // Only moves that advance a piece toward its goal side, to reduce search branches
    for (int j=0; j < Board.legal[pos].length; j++) {
      // Dark pieces only move toward lower squares and light pieces toward higher ones, so no move
      // can undo an earlier one and the search depth stays bounded.
      if (Board.legal[pos][j] > pos &&
        bd.getSquare(Board.legal[pos][j]) == Board.DARK)
        allmoves[move_count++] = Board.legal[pos][j];
      else if (Board.legal[pos][j] < pos &&
        bd.getSquare(Board.legal[pos][j]) == Board.LIGHT)
        allmoves[move_count++] = Board.legal[pos][j];
    }

    if (move_count == 0)
      return null;

    // Randomize moves
    int i, r, rm = move_count;
    int[] outmoves = new int[move_count];
    // Partial Fisher-Yates shuffle: each pick is swapped out of the live range, so each move
    // appears exactly once.
    for (i=0; i < move_count; i++) {
      r = randomInt(rm);
      outmoves[i] = allmoves[r];
      rm--;
      allmoves[r] = allmoves[rm];
    }
    return outmoves;
  } // genMoves()

  /**
   * Gives 0 to i-1 for positive i.
   */
  int randomInt(int i) { return (int)(i * Math.random()); }

} // Solver class
