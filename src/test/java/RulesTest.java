import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

// RulesTest : the board's history and the solver's move generation, which play and Solve rest on

public class RulesTest {

  private static String squares(Board bd) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < Board.BD_SIZE; i++)
      s.append(bd.getSquare(i));
    return s.toString();
  }

  private static String sorted(int[] moves) {
    // Sorting happens in place, so the order that genMoves returns is never tested.
    Arrays.sort(moves);
    return Arrays.toString(moves);
  }

  @Test
  public void boardUndoesEachMoveThroughItsHistory() {
    Board bd = new Board(null);
    int[] game = {5, 11, 8, 7, 4};
    List<String> before = new ArrayList<>();
    for (int from : game) {
      before.add(squares(bd));
      assertTrue(bd.playerMove(from));
    }
    assertFalse(bd.playerMove(0));   // neither beside nor one jump from the empty square
    for (int i = game.length - 1; i >= 0; i--) {
      bd.undoMove();
      assertEquals(before.get(i), squares(bd));
    }
    // Undo with an empty history leaves the board as it is.
    bd.undoMove();   // nothing left to undo
    assertEquals(before.get(0), squares(bd));
    assertTrue(bd.playerMove(5));   // the empty square is the middle again
  }

  @Test
  public void genMovesOffersOnlyMovesTowardTheGoalSide() {
    Board bd = new Board(null);
    Solver loyd = new Solver(bd, null, null, null);
    // From the start the empty middle square has eight candidate squares.
    assertEquals("[2, 5, 6, 7, 9, 10, 11, 14]", sorted(loyd.genMoves(8)));
    bd.playerMove(5);   // the light piece on 8 may not go back to 5
    assertEquals("[2, 3, 4, 11]", sorted(loyd.genMoves(5)));
    for (int i = 0; i < Board.BD_SIZE; i++)
      bd.setSquare(i, Board.endBoard[i]);
    // The solved board offers no moves at all, and genMoves answers null.
    assertNull(loyd.genMoves(8));
  }

}
