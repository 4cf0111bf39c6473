/*
 * Limits proposed liquid transfers along donor-to-receiver edges so that no donor sends more than
 * it holds and no receiver ends above its capacity, and returns a scaled copy of the amounts.
 * Donors are clamped once, then up to 64 sweeps shrink each overfull receiver's inflows in
 * proportion. If the sweeps do not settle, a queue pass zeroes all inflows of each cell that is
 * still overfull and rechecks the donors whose outflow dropped.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import java.util.ArrayDeque;
import java.util.Arrays;

public final class ConservativeTransferLimiter {

    /**
     * amounts holds the limited value for each edge; sweeps is the number of scaling passes used,
     * or 64 after the fallback; cancelledEdges counts the edges zeroed by the fallback and is 0
     * when scaling was enough.
     */
    public record Result(double[] amounts, int sweeps, int cancelledEdges) {}

    public static Result limit(
        double[] proposed,
        int[] donor,
        int[] receiver,
        double[] volume,
        double[] capacity
    ) {
        if (capacity.length != volume.length || donor.length != proposed.length || receiver.length != proposed.length)
            throw new IllegalArgumentException("Transfer graph dimensions");

        int cellCount = volume.length;
        int edgeCount = proposed.length;
        // The method works on a copy, so the caller's proposed array stays unchanged.
        double[] amount = proposed.clone();
        double[] incoming = new double[cellCount], outgoing = new double[cellCount], scale = new double[cellCount];
        int[] firstIncoming = new int[cellCount], firstOutgoing = new int[cellCount];
        int[] nextIncoming = new int[edgeCount], nextOutgoing = new int[edgeCount];
        Arrays.fill(firstIncoming, -1);
        Arrays.fill(firstOutgoing, -1);

        for (int cell = 0; cell < cellCount; cell++) {
            if (!Double.isFinite(volume[cell]) || !Double.isFinite(capacity[cell]) || volume[cell] < 0.0 || capacity[cell] < 0.0)
                throw new IllegalArgumentException("Invalid cell capacity");
        }
        for (int edge = 0; edge < edgeCount; edge++) {
            if (
                !Double.isFinite(amount[edge]) || amount[edge] < 0.0
                    || donor[edge] < 0 || donor[edge] >= cellCount
                    || receiver[edge] < 0 || receiver[edge] >= cellCount
                    || donor[edge] == receiver[edge]
            ) throw new IllegalArgumentException("Invalid transfer edge");
            // Each edge is prepended to its receiver's list and its donor's list, and -1 ends a
            // list, so the later walks visit edges in reverse input order.
            nextIncoming[edge] = firstIncoming[receiver[edge]];
            firstIncoming[receiver[edge]] = edge;
            nextOutgoing[edge] = firstOutgoing[donor[edge]];
            firstOutgoing[donor[edge]] = edge;
        }

        // A donor can never send more than it holds.
        for (int edge = 0; edge < edgeCount; edge++) outgoing[donor[edge]] += amount[edge];
        for (int edge = 0; edge < edgeCount; edge++) {
            // Every outflow of an over-committed donor shrinks by the same ratio; for example,
            // volume 2 with edges of 3 and 1 gives 1.5 and 0.5.
            if (outgoing[donor[edge]] > volume[donor[edge]])
                amount[edge] *= volume[donor[edge]] / outgoing[donor[edge]];
        }

        // Scale inflows down proportionally until every receiver fits within its capacity.
        for (int sweep = 0; sweep < 64; sweep++) {
            Arrays.fill(incoming, 0.0);
            Arrays.fill(outgoing, 0.0);
            Arrays.fill(scale, 1.0);
            for (int edge = 0; edge < edgeCount; edge++) {
                if (amount[edge] <= 0.0) continue;
                outgoing[donor[edge]] += amount[edge];
                incoming[receiver[edge]] += amount[edge];
            }
            boolean feasible = true;
            for (int cell = 0; cell < cellCount; cell++) {
                // A cell can take its free room plus whatever it sends out. For example, capacity
                // 1, volume 0.6 and outflow 0.1 leave 0.5, so an incoming 1.0 gets scale 0.5. The
                // room is clamped at zero when the cell is over capacity even after its outflow.
                double remaining = Math.max(0.0, capacity[cell] - volume[cell] + outgoing[cell]);
                // Two ulps of slack keep rounding error from flagging a cell that already fits.
                double tolerance = 2.0 * Math.ulp(capacity[cell]);
                if (incoming[cell] > remaining + tolerance) {
                    scale[cell] = remaining / incoming[cell];
                    feasible = false;
                }
            }
            if (feasible) return new Result(amount, sweep + 1, 0);
            // Cutting a receiver's inflow also cuts its donors' outflow, which lowers their room,
            // so another sweep is needed to recheck them.
            for (int edge = 0; edge < edgeCount; edge++) amount[edge] *= scale[receiver[edge]];
        }

        // Fallback when scaling did not converge: cancel inflows of overfull cells and recheck their donors.
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        boolean[] queued = new boolean[cellCount];
        for (int cell = 0; cell < cellCount; cell++) {
            queue.add(cell);
            queued[cell] = true;
        }

        int cancelled = 0;
        while (!queue.isEmpty()) {
            int cell = queue.removeFirst();
            queued[cell] = false;
            double in = 0.0, out = 0.0;
            for (int edge = firstIncoming[cell]; edge >= 0; edge = nextIncoming[edge]) in += amount[edge];
            for (int edge = firstOutgoing[cell]; edge >= 0; edge = nextOutgoing[edge]) out += amount[edge];
            double remaining = Math.max(0.0, capacity[cell] - volume[cell] + out);
            if (in <= remaining + 2.0 * Math.ulp(capacity[cell])) continue;

            for (int edge = firstIncoming[cell]; edge >= 0; edge = nextIncoming[edge]) {
                if (amount[edge] <= 0.0) continue;
                // An edge can go from positive to zero only once, which bounds the cancellations
                // and ends the loop. The donor is requeued because its smaller outflow shrinks its
                // own room.
                amount[edge] = 0.0;
                cancelled++;
                int donorCell = donor[edge];
                if (!queued[donorCell]) {
                    queue.add(donorCell);
                    queued[donorCell] = true;
                }
            }
        }

        return new Result(amount, 64, cancelled);
    }

    private ConservativeTransferLimiter() {}
}
