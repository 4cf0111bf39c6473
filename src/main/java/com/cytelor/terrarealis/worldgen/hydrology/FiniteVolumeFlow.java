/*
 * Moves whole units of liquid between cells of an abstract Grid, where a cell holds 0 to FULL
 * units and the code treats a negative amount as a cell liquid cannot enter. Each step tries, in
 * order, falling into the cell below, running toward a nearby drop, levelling with side
 * neighbours, and pushing liquid up into the open cell above a full center from a higher donor in
 * the same full body. Lava moves one unit per transfer, and start rotates the side order so no
 * direction always wins ties.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

public final class FiniteVolumeFlow {
    public static final int FULL = 8;
    public static final int PRESSURE_CELLS = 256;
    private static final int SPILL_DISTANCE = 8;
    private static final int SPILL_CELLS = 144;

    public record Cell(int x, int y, int z) {
        public Cell offset(int dx, int dy, int dz) {
            return new Cell(this.x + dx, this.y + dy, this.z + dz);
        }

        /**
         * Hydraulic head in units: y=10 with 3 units gives 83, which is below an empty cell at
         * y=11 with 88.
         */
        public long head(int amount) {
            return ((long) this.y * FULL) + amount;
        }
    }

    public interface Grid {
        int amount(Cell position);
        void transfer(Cell from, Cell to, int amount, boolean falling);
    }

    private static final int[][] SIDES = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};
    private static final int[][] NEIGHBOURS = {
        {0, 1, 0}, {1, 0, 0}, {0, 0, 1}, {-1, 0, 0}, {0, 0, -1}, {0, -1, 0}
    };

    public static int step(Grid grid, Cell center, boolean lava, int start, boolean pressureSettled) {
        return step(grid, center, lava, start, () -> pressureSettled);
    }

    /**
     * The supplier is queried only when the center is still full and the cell above can take
     * liquid, so settlement checks run only then.
     */
    public static int step(Grid grid, Cell center, boolean lava, int start, BooleanSupplier pressureSettlement) {
        int amount = grid.amount(center);
        if (amount <= 0) return 0;
        int moved = 0;

        final int rate = lava ? 1 : FULL;
        Cell below = center.offset(0, -1, 0);
        int belowAmount = grid.amount(below);
        if (belowAmount >= 0 && belowAmount < FULL) {
            int move = Math.min(rate, Math.min(amount, FULL - belowAmount));
            grid.transfer(center, below, move, true);
            moved += move;
            amount = grid.amount(center);
            if (amount <= 0) return moved;
            // If the cell below still has room, for example after lava moved one unit into an
            // empty cell, the liquid keeps falling next step instead of spreading now.
            if (grid.amount(below) < FULL) return moved;
        }

        Cell target = downhillNeighbour(grid, center, amount, start);
        if (target != null) {
            // The target holds less than amount, so water can move the whole difference at once (5
            // against 1 moves 4), while lava moves 1.
            int move = Math.min(rate, amount - grid.amount(target));
            grid.transfer(center, target, move, false);
            return moved + move;
        }

        for (int offset = 0; offset < SIDES.length; offset++) {
            final int[] delta = SIDES[Math.floorMod(start + offset, SIDES.length)];
            Cell neighbour = center.offset(delta[0], 0, delta[1]);
            final int neighbourAmount = grid.amount(neighbour);
            // Re-read each pass because earlier side transfers drain the center; 8 against 2 is a
            // difference of 6, which moves min(4, 3) = 3 water units.
            amount = grid.amount(center);
            if (neighbourAmount < 0 || amount - neighbourAmount < 2) continue;
            int move = Math.min(lava ? 1 : 4, (amount - neighbourAmount) / 2);
            grid.transfer(center, neighbour, move, false);
            moved += move;
        }

        if (grid.amount(center) == FULL) {
            Cell above = center.offset(0, 1, 0);
            int aboveAmount = grid.amount(above);
            if (aboveAmount >= 0
                && aboveAmount < FULL
                && pressureSettlement.getAsBoolean()) {
                Cell donor = pressureDonor(grid, center, above, aboveAmount);
                if (donor != null) {
                    int move = Math.min(lava ? 1 : 2, Math.min(grid.amount(donor), FULL - aboveAmount));
                    // Halving the head gap: a full donor at y=5 (head 48) feeding an empty outlet
                    // at y=5 (head 40) gives 4, so water moves its cap of 2.
                    move = (int) Math.min(move, (donor.head(grid.amount(donor)) - above.head(aboveAmount)) / 2);
                    if (move > 0) {
                        grid.transfer(donor, above, move, false);
                        moved += move;
                    }
                }
            }
        }
        return moved;
    }

    private record Spill(Cell position, Cell first, int distance) {}

    /**
     * Breadth-first search over side cells holding less than the center, returning the first-ring
     * cell whose path is shortest to a cell with room below. Paths stop at SPILL_DISTANCE steps,
     * and no cells are added once more than SPILL_CELLS are visited.
     */
    private static Cell downhillNeighbour(Grid grid, Cell center, int amount, int start) {
        ArrayDeque<Spill> frontier = new ArrayDeque<>();
        HashSet<Cell> visited = new HashSet<>();
        visited.add(center);
        for (int offset = 0; offset < SIDES.length; offset++) {
            final int[] delta = SIDES[Math.floorMod(start + offset, SIDES.length)];
            Cell candidate = center.offset(delta[0], 0, delta[1]);
            final int candidateAmount = grid.amount(candidate);
            if (candidateAmount < 0 || candidateAmount >= amount) continue;
            frontier.addLast(new Spill(candidate, candidate, 1));
            visited.add(candidate);
        }

        while (!frontier.isEmpty()) {
            Spill current = frontier.removeFirst();
            int below = grid.amount(current.position.offset(0, -1, 0));
            if (below >= 0 && below < FULL) return current.first;
            if (current.distance == SPILL_DISTANCE) continue;
            for (int offset = 0; offset < SIDES.length; offset++) {
                final int[] delta = SIDES[Math.floorMod(start + offset, SIDES.length)];
                Cell candidate = current.position.offset(delta[0], 0, delta[1]);
                // Cells are marked visited before their amount is checked, so a fuller cell is
                // rejected once and not looked at again from another path.
                if (visited.size() > SPILL_CELLS || !visited.add(candidate)) continue;
                final int candidateAmount = grid.amount(candidate);
                if (candidateAmount >= 0 && candidateAmount < amount) {
                    frontier.addLast(new Spill(candidate, current.first, current.distance + 1));
                }
            }
        }
        return null;
    }

    /**
     * Walks six ways through full cells joined to the center, never through the outlet and up to
     * PRESSURE_CELLS visited. It keeps the highest-head cell that has liquid and an empty cell
     * above. Starting from the outlet head plus one means a donor needs a head at least two above
     * the outlet, so halving the gap moves at least one unit.
     */
    private static Cell pressureDonor(Grid grid, Cell center, Cell outlet, int outletAmount) {
        ArrayDeque<Cell> frontier = new ArrayDeque<>();
        HashSet<Cell> visited = new HashSet<>();
        frontier.add(center);
        visited.add(center);
        Cell best = null;
        long bestHead = outlet.head(outletAmount) + 1;
        while (!frontier.isEmpty()) {
            Cell cell = frontier.removeFirst();
            final int amount = grid.amount(cell);
            final int above = grid.amount(cell.offset(0, 1, 0));
            if (amount > 0 && above == 0 && cell.head(amount) > bestHead) {
                best = cell;
                bestHead = cell.head(amount);
            }
            if (amount != FULL) continue;
            for (int[] neighbour : NEIGHBOURS) {
                Cell candidate = cell.offset(neighbour[0], neighbour[1], neighbour[2]);
                if (candidate.equals(outlet)
                        || visited.size() >= PRESSURE_CELLS
                        || visited.contains(candidate)
                        || grid.amount(candidate) <= 0) continue;
                visited.add(candidate);
                frontier.addLast(candidate);
            }
        }
        return best;
    }

    private FiniteVolumeFlow() {}
}
