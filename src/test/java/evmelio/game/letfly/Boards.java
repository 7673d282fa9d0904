package evmelio.game.letfly;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Test helper: finds a line of jumps through a board by Main's rules. */
final class Boards {
	private static final int EMPTY = GameData.DefineSet.Empty.ordinal();
	private static final int IN = GameData.DefineSet.In.ordinal();

	/**
	 * Jumps {fromRow, fromColumn, toRow, toColumn} that end with no jump left and one bird (win)
	 * or more birds (lose); null when no line of jumps does.
	 */
	static List<int[]> play(int[][] board, boolean win) {
		int[][] b = new int[board.length][];
		for (int i = 0; i < b.length; i++) {
			b[i] = board[i].clone();
		}
		return search(b, win, new HashSet<Long>());
	}

	private static List<int[]> search(int[][] b, boolean win, Set<Long> seen) {
		long key = 0;
		int birds = 0;
		for (int i = 0; i < b.length; i++) {
			for (int j = 0; j < b[i].length; j++) {
				if (b[i][j] == IN) {
					key |= 1L << (i * b[i].length + j);
					birds++;
				}
			}
		}
		if (!seen.add(key)) {
			return null;
		}
		boolean moved = false;
		for (int i = 0; i < b.length; i++) {
			for (int j = 0; j < b[i].length; j++) {
				for (int di = -1; di <= 1; di++) {
					for (int dj = -1; dj <= 1; dj++) {
						int ti = i + 2 * di, tj = j + 2 * dj;
						if ((di == 0 && dj == 0) || ti < 0 || tj < 0 || ti >= b.length || tj >= b[i].length
								|| b[i][j] != IN || b[i + di][j + dj] != IN || b[ti][tj] != EMPTY) {
							continue;
						}
						moved = true;
						b[i][j] = b[i + di][j + dj] = EMPTY;
						b[ti][tj] = IN;
						List<int[]> rest = search(b, win, seen);
						b[i][j] = b[i + di][j + dj] = IN;
						b[ti][tj] = EMPTY;
						if (rest != null) {
							rest.add(0, new int[] { i, j, ti, tj });
							return rest;
						}
					}
				}
			}
		}
		return !moved && (birds == 1) == win ? new ArrayList<int[]>() : null;
	}
}
