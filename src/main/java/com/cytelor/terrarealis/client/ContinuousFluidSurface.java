package com.cytelor.terrarealis.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Geometry helpers for rendering continuous liquid surfaces. */
public final class ContinuousFluidSurface {
    /** Rounded parcel built from stacked polygon rings around a centre. */
    public record RoundedParcel(
            double centre,
            double radius,
            double halfHeight,
            int segments,
            int bands,
            double[] rings) {
        /**
         * Volume is the unit polygon coefficient scaled by radius squared in both horizontal axes
         * and halfHeight vertically.
         */
        public double representedVolume() {
            return polygonCoefficient(segments, rings) * radius * radius * halfHeight;
        }

        public double representedFirstMoment() {
            return representedVolume() * centre;
        }
    }

    /**
     * Area factor of a stack of regular polygons whose circumradii are the ring values, spread
     * over a height of 2. An n-gon of circumradius r has area n/2*sin(2π/n)*r^2; each band is
     * integrated as a frustum with (r0^2+r0*r1+r1^2)/3. Example: 4 segments and one ring of radius
     * 1 gives an area of 2.
     */
    private static double polygonCoefficient(int segments, double[] rings) {
        double sumSquares = 0;
        double band = 2.0D / (rings.length - 1);
        for (int i = 1; i < rings.length; i++) {
            sumSquares += band * (rings[i - 1] * rings[i - 1]
                    + rings[i - 1] * rings[i] + rings[i] * rings[i]) / 3.0D;
        }
        return segments * Math.sin(Math.PI * 2.0D / segments) * 0.5D * sumSquares;
    }

    /** Rounded parcel for a free body, or null if it would not fit between the bounds. */
    public static RoundedParcel roundedParcel(FreeBody body, double minimumY, double maximumY) {
        if (body.volume() <= 0.0D) return null;
        // Small bodies use a coarser mesh.
        int segments = body.volume() < 0.15D ? 12 : 24;
        int bands = body.volume() < 0.15D ? 8 : 12;
        // Ring radii sample a unit circle profile, so both end rings are 0 and the parcel closes
        // at top and bottom.
        double[] rings = new double[bands + 1];
        for (int i = 0; i <= bands; i++) {
            double z = -1.0D + 2.0D * i / bands;
            rings[i] = Math.sqrt(Math.max(0.0D, 1.0D - z * z));
        }
        double coefficient = polygonCoefficient(segments, rings);
        // Capped at half a cell. Below the cap halfHeight equals radius, giving a sphere-like
        // body; at the cap the body stretches vertically to keep its volume.
        double radius = Math.min(0.5D, Math.cbrt(body.volume() / coefficient));
        double halfHeight = body.volume() / (coefficient * radius * radius);
        // The 1e-10 slack keeps a parcel that only touches a bound from being rejected through
        // rounding.
        if (body.centre() - halfHeight < minimumY - 1.0e-10D
                || body.centre() + halfHeight > maximumY + 1.0e-10D) {
            return null;
        }
        return new RoundedParcel(body.centre(), radius, halfHeight, segments, bands, rings);
    }

    /** One vertical extent of a falling column with its volume and first moment. */
    public record FreeBody(double bottom, double top, double volume, double firstMoment) {
        public double centre() {
            return (bottom + top) * 0.5D;
        }

        public double representedVolume() {
            return top - bottom;
        }

        public double representedFirstMoment() {
            return (top - bottom) * (top + bottom) * 0.5D;
        }
    }

    /** Collapses a column of fractions into one body centred on its centre of mass. */
    public static FreeBody freeBody(int firstY, double[] fractions) {
        // Callers that pass an empty column get an exception rather than a zero-volume body.
        if (fractions.length == 0) {
            throw new IllegalArgumentException("A falling body needs a nonempty column");
        }
        double volume = 0.0D;
        double moment = 0.0D;
        for (int i = 0; i < fractions.length; i++) {
            validateFraction(fractions[i]);
            volume += fractions[i];
            // Each fraction is treated as sitting at its cell centre, i + 0.5 above firstY.
            moment += fractions[i] * (i + 0.5D);
        }
        // An empty column collapses to a zero-height body at firstY, which avoids dividing by
        // zero.
        if (volume == 0.0D) return new FreeBody(firstY, firstY, 0.0D, 0.0D);
        double centre = firstY + moment / volume;
        // The body becomes a full-width slab whose height equals its volume, centred on the centre
        // of mass. Example: firstY 10 and {0.5, 0.5} give volume 1, centre 11, span 10.5 to 11.5,
        // first moment 11.
        return new FreeBody(
                centre - volume * 0.5D,
                centre + volume * 0.5D,
                volume,
                volume * firstY + moment);
    }

    /** Whether two non-empty bodies overlap vertically. */
    public static boolean connectedBodies(FreeBody first, FreeBody second) {
        // The 1e-9 slack counts bodies that only touch as connected; an empty body never connects.
        return first.volume() > 0.0D && second.volume() > 0.0D
                && Math.max(first.bottom(), second.bottom())
                <= Math.min(first.top(), second.top()) + 1.0e-9D;
    }

    /** Mesh of a free body: either a compact lump or a full-width sheet. */
    public record FreeBodyMesh(double bottom, double top, Jet profile, boolean compact) {
        public double centre() {
            return (bottom + top) * 0.5D;
        }

        public double representedVolume() {
            return (top - bottom) * profile.representedVolume();
        }

        public double representedFirstMoment() {
            return representedVolume() * centre();
        }
    }

    /** Builds the mesh of a free body that must stay inside the given air column. */
    public static FreeBodyMesh freeBodyMesh(
            FreeBody body, double minimumY, double maximumY, boolean connectedSheet) {
        // The 1e-9 slack lets the body end exactly on a bound despite rounding.
        if (!Double.isFinite(minimumY) || !Double.isFinite(maximumY)
                || minimumY > body.bottom() + 1.0e-9D
                || maximumY < body.top() - 1.0e-9D
                || body.volume() < 0.0D || !Double.isFinite(body.volume())) {
            throw new IllegalArgumentException("Free liquid geometry must remain inside its observed air column");
        }
        Section square = section(1.0D);
        if (connectedSheet || body.volume() == 0.0D) {
            // A full square profile gives a represented volume of (top - bottom), which equals the
            // body volume.
            return new FreeBodyMesh(body.bottom(), body.top(), new Jet(square, square, square, 0.0D), false);
        }
        double target = Math.cbrt(body.volume() / (REGULAR_OCTAGON_MAX_AREA * 0.7333333333333334D));
        double available = 2.0D * Math.min(body.centre() - minimumY, maximumY - body.centre());
        // Height is never below the volume, so the profile area volume/height stays at or below 1.
        // Height is kept within the room around the centre unless the volume alone needs more.
        double height = Math.max(body.volume(), Math.min(target, available));
        Jet profile = jet(Math.clamp(body.volume() / height, 0.0D, 1.0D), 0.0D, 0.0D);
        return new FreeBodyMesh(body.centre() - height * 0.5D, body.centre() + height * 0.5D, profile, true);
    }

    /** True only when all four sides are blocked. */
    public static boolean constrainedOutlet(
            boolean west, boolean east, boolean north, boolean south) {
        return west && east && north && south;
    }

    /** Vertical interval of liquid. */
    public record VerticalSpan(double bottom, double top) {
        /** Rejects non-finite or inverted intervals. */
        public VerticalSpan {
            if (!Double.isFinite(bottom) || !Double.isFinite(top) || top < bottom) {
                throw new IllegalArgumentException("Invalid vertical liquid interval");
            }
        }
    }

    /// Subtracts the union of the covered intervals from [bottom, top] in bottom order.
    public static List<VerticalSpan> exposedVertical(
            double bottom, double top, List<VerticalSpan> covered) {
        VerticalSpan column = new VerticalSpan(bottom, top);
        if (column.top() - column.bottom() <= 1.0e-12D) return List.of();
        ArrayList<VerticalSpan> sorted = new ArrayList<>(covered);
        sorted.sort(Comparator.comparingDouble(VerticalSpan::bottom));
        ArrayList<VerticalSpan> exposed = new ArrayList<>();
        double cursor = bottom;
        for (VerticalSpan group : sorted) {
            if (group.top() <= cursor || group.bottom() >= top) continue;
            if (group.bottom() > cursor) {
                exposed.add(new VerticalSpan(cursor, Math.min(top, group.bottom())));
            }
            cursor = Math.max(cursor, group.top());
            if (cursor >= top) return List.copyOf(exposed);
        }
        if (cursor < top) exposed.add(new VerticalSpan(cursor, top));
        return List.copyOf(exposed);
    }

    /** Beveled square cross-section centred in the cell; the outline gives its eight corners. */
    public record Section(double halfWidth, double bevel) {
        public double area() {
            // A 2h square minus four corner triangles of area b^2/2 each. Example: halfWidth 0.5
            // with bevel 0 gives 1.
            return 4.0D * halfWidth * halfWidth - 2.0D * bevel * bevel;
        }

        /**
         * Returns eight corners in order around the perimeter at height bottomY, offset from the
         * cell centre at 0.5.
         */
        public double[][] outline(double centreX, double bottomY, double centreZ) {
            double low = 0.5D - halfWidth;
            double high = 0.5D + halfWidth;
            double b = bevel;
            return new double[][] {
                {centreX + low + b, bottomY, centreZ + low},
                {centreX + low, bottomY, centreZ + low + b},
                {centreX + low, bottomY, centreZ + high - b},
                {centreX + low + b, bottomY, centreZ + high},
                {centreX + high - b, bottomY, centreZ + high},
                {centreX + high, bottomY, centreZ + high - b},
                {centreX + high, bottomY, centreZ + low + b},
                {centreX + high - b, bottomY, centreZ + low}
            };
        }
    }

    /** Bottom transition, constant middle section and top transition. */
    public record Jet(Section bottom, Section middle, Section top, double transition) {
        /** Prismatoid volume of the two linear transitions plus the middle prism. */
        public double representedVolume() {
            // Each loft shares the middle section, so with (1 - 2t) for the prism the three parts
            // always span a unit height.
            return (1.0D - 2.0D * transition) * middle.area()
                    + transition * (loftVolume(bottom, middle) + loftVolume(middle, top));
        }
    }

    /**
     * A bevel of h*(2 - √2) makes the four straight sides equal to the four diagonal ones, giving
     * a regular octagon.
     */
    private static final double OCTAGON_BEVEL = 2.0D - Math.sqrt(2.0D);
    private static final double OCTAGON_COEFFICIENT = 4.0D - 2.0D * OCTAGON_BEVEL * OCTAGON_BEVEL;
    /**
     * Area of the regular octagon at halfWidth 0.5, about 0.828. Any larger area can only keep
     * full width and shrink the bevel.
     */
    private static final double REGULAR_OCTAGON_MAX_AREA = OCTAGON_COEFFICIENT * 0.25D;

    /** Octagonal section of the given area; larger areas fill the cell width with a smaller bevel. */
    public static Section section(double area) {
        validateFraction(area);
        if (area <= REGULAR_OCTAGON_MAX_AREA) {
            double halfWidth = Math.sqrt(area / OCTAGON_COEFFICIENT);
            return new Section(halfWidth, halfWidth * OCTAGON_BEVEL);
        }
        // Solves 1 - 2b^2 = area. At the regular octagon limit this gives the same bevel as the
        // branch above, so sections change continuously.
        return new Section(0.5D, Math.sqrt((1.0D - area) * 0.5D));
    }

    /** Harmonic mean of two areas; a full side makes the seam full. */
    public static double interfaceArea(double previousArea, double currentArea) {
        validateFraction(previousArea);
        validateFraction(currentArea);
        // A full side returns 1 even though the harmonic mean would be smaller. Example: 0.25 and
        // 0.75 give 0.375.
        if (previousArea == 1.0D || currentArea == 1.0D) return 1.0D;
        if (previousArea + currentArea == 0.0D) return 0.0D;
        return 2.0D * previousArea * currentArea / (previousArea + currentArea);
    }

    /** Jet holding the given volume between sections of the inbound and outbound areas. */
    public static Jet jet(
            double currentVolume, double inboundArea, double outboundArea) {
        validateFraction(currentVolume);
        Section bottom = section(inboundArea);
        Section top = section(outboundArea);
        if (currentVolume == 0.0D) {
            return new Jet(
                    section(0.0D),
                    section(0.0D),
                    section(0.0D),
                    0.0D);
        }
        if (currentVolume == 1.0D) {
            return new Jet(
                    section(1.0D),
                    section(1.0D),
                    section(1.0D),
                    0.0D);
        }

        double endpointArea = bottom.area() + top.area();
        double endpointHalfWidth = bottom.halfWidth() + top.halfWidth();
        double transition = 0.2D;
        if (endpointArea > 0.0D) {
            // Transition is at most 0.2 and is also limited by how much volume the end sections
            // would take up.
            transition = Math.min(transition, 2.94D * currentVolume / endpointArea);
        }
        double headroom = 4.0D - endpointArea - 2.0D * endpointHalfWidth;
        if (headroom > 0.0D) {
            // A second limit keeps the transitions from needing more than the room left above the
            // volume.
            transition = Math.min(transition, 2.94D * (1.0D - currentVolume) / headroom);
        }
        // Each loft contributes middle.area()/3 per unit transition, so the middle area weighs 1 -
        // 2t + 2t/3.
        double scale = 1.0D - 4.0D * transition / 3.0D;
        double endpointBevel = bottom.bevel() + top.bevel();
        // Volume as a quadratic in the middle half-width: a*h*h + b*h + c.
        double a = scale * OCTAGON_COEFFICIENT;
        double b = transition / 3.0D
                * (4.0D * endpointHalfWidth
                - 2.0D * OCTAGON_BEVEL * endpointBevel);
        // c is the part contributed by the end sections alone.
        double c = transition * endpointArea / 3.0D;
        double halfWidth = positiveRoot(a, b, currentVolume - c);

        Section middle;
        // A root above 0.5 would be wider than the cell. The middle then keeps full width, and the
        // bevel is solved from how far the volume falls short of the zero-bevel maximum.
        if (halfWidth <= 0.5D) {
            middle = new Section(halfWidth, halfWidth * OCTAGON_BEVEL);
        } else {
            double maximum = scale
                    + transition / 3.0D * (endpointArea + 2.0D * endpointHalfWidth);
            double bevel = positiveRoot(
                    2.0D * scale,
                    2.0D * transition * endpointBevel / 3.0D,
                    Math.max(0.0D, maximum - currentVolume));
            // Bevel is capped at the regular octagon bevel so the section matches the other branch
            // at the switch-over.
            middle = new Section(0.5D, Math.min(0.5D * OCTAGON_BEVEL, bevel));
        }
        return new Jet(bottom, middle, top, transition);
    }

    /** Volume of a unit-height loft between two sections. */
    public static double loftVolume(Section lower, Section upper) {
        return (4.0D * (lower.halfWidth() * lower.halfWidth()
                + lower.halfWidth() * upper.halfWidth() + upper.halfWidth() * upper.halfWidth())
                - 2.0D * (lower.bevel() * lower.bevel() + lower.bevel() * upper.bevel()
                + upper.bevel() * upper.bevel())) / 3.0D;
    }

    /** Solves a*h*h+b*h=value while preserving precision when a or b is near zero. */
    private static double positiveRoot(double a, double b, double value) {
        if (value <= 0.0D) return 0.0D;
        // This is the rationalised form of (-b + sqrt(b^2 + 4a*value)) / 2a. It stays finite at a
        // = 0, giving value/b, and a non-positive value gives 0.
        return 2.0D * value / (b + Math.sqrt(b * b + 4.0D * a * value));
    }

    private static void validateFraction(double fraction) {
        if (!Double.isFinite(fraction) || fraction < 0.0D || fraction > 1.0D) {
            throw new IllegalArgumentException("Invalid liquid fraction");
        }
    }

    /**
     * Height of a vertex shared by up to four quadrants.
     *
     * Averages the present (non-NaN) values, capped at four times the smallest one;
     * returns NaN when no quadrant is present.
     */
    public static double sharedCorner(
            double northWest, double northEast, double southWest, double southEast) {
        double sum = 0.0D;
        // Starts at 1 because every present value has been checked to be at most 1.
        double minimum = 1.0D;
        int present = 0;
        double[] values = {northWest, northEast, southWest, southEast};
        for (int i = 0; i < 4; i++) {
            double value = values[i];
            // An air quadrant whose two side quadrants are both missing meets the corner only
            // diagonally, past two walls: it does not pull the corner down.
            if (Double.isNaN(value) || value == 0.0D && Double.isNaN(values[i ^ 1]) && Double.isNaN(values[i ^ 2])) continue;
            validateFraction(value);
            sum += value;
            minimum = Math.min(minimum, value);
            present++;
        }
        if (present == 0) return Double.NaN;
        // The cap pulls a corner down next to a much lower quadrant. Example: 0.1, 1, 1, 1 average
        // 0.775 but return 0.4.
        return Math.min(sum / present, 4.0D * minimum);
    }

    /** Pool surface given by four boundary corner heights and an inset inner plane. */
    public record Pool(double[] boundary, double inset, double innerHeight) {
        /** Boundary band weighted by its area plus the inner plane. */
        public double representedVolume() {
            double boundaryWeight = 2.0D * inset - 4.0D * inset * inset / 3.0D;
            double boundaryHeight = (boundary[0] + boundary[1]
                    + boundary[2] + boundary[3]) / 4.0D;
            return boundaryWeight * boundaryHeight + (1.0D - boundaryWeight) * innerHeight;
        }
    }

    /** One flat quad, or four border quads plus the inner quad. */
    public static double[][][] poolQuads(Pool pool) {
        double[] heights = pool.boundary();
        double inset = pool.inset();
        double inner = pool.innerHeight();
        // Corner order matches the output of corners(): (0,0), (0,1), (1,1), (1,0).
        double[][] outer = {
            {0.0D, heights[0], 0.0D}, {0.0D, heights[1], 1.0D}, {1.0D, heights[2], 1.0D},
            {1.0D, heights[3], 0.0D}
        };
        if (inset == 0.0D) {
            return new double[][][] {outer};
        }
        double[][] innerQuad = {
            {inset, inner, inset}, {inset, inner, 1.0D - inset},
            {1.0D - inset, inner, 1.0D - inset}, {1.0D - inset, inner, inset}
        };
        double[][][] quads = new double[5][][];
        quads[4] = innerQuad;
        for (int quadrant = 0; quadrant < 4; quadrant++) {
            // & 3 wraps the last quadrant back to corner 0 so the border closes.
            int next = (quadrant + 1) & 3;
            quads[quadrant] = new double[][] {
                outer[quadrant], outer[next], innerQuad[next], innerQuad[quadrant]
            };
        }
        return quads;
    }

    /** Pool with a one-block ceiling. */
    public static Pool pool(double volume, double[] boundary) {
        return pool(volume, boundary, 1.0D);
    }

    /** Pool whose inner height may reach up to the given headroom (between 1 and 2). */
    public static Pool pool(double volume, double[] boundary, double verifiedHeadroom) {
        validateFraction(volume);
        if (!Double.isFinite(verifiedHeadroom) || verifiedHeadroom < 1.0D
                || verifiedHeadroom > 2.0D) {
            throw new IllegalArgumentException("Invalid verified liquid headroom");
        }
        if (boundary.length != 4) {
            throw new IllegalArgumentException("Four water boundary corners required");
        }
        double sum = 0.0D;
        boolean enclosed = true;
        for (double height : boundary) {
            validateFraction(height);
            sum += height;
            // A pool counts as enclosed only when every corner is exactly at the volume level; it
            // then gets one flat quad.
            enclosed &= height == volume;
        }
        if (enclosed) {
            return new Pool(boundary.clone(), 0.0D, volume);
        }

        double area = sum * 0.25D;
        double maximumInset = 0.4166666666666667D;
        double desired = maximumInset;
        // The 0.98 factors leave a margin so the inner height solved below stays inside 0 to
        // headroom.
        if (area > 0.0D) desired = Math.min(desired, 0.98D * volume / area);
        if (area < verifiedHeadroom) {
            desired = Math.min(desired, 0.98D * (verifiedHeadroom - volume)
                    / (verifiedHeadroom - area));
        }
        double deviation = Math.abs(volume - area);
        double deviationLimit = verifiedHeadroom > 1.0 ? 0.35D : 0.025D;
        if (deviation > 0.0D) {
            // A larger corner-to-volume mismatch gives a thinner border. The allowed mismatch is
            // much larger when headroom above one block has been confirmed.
            desired = Math.min(desired, deviationLimit / (deviation + deviationLimit));
        }
        // This is reached at volume 0 with raised corners, or volume 1 with lower corners and no
        // extra headroom.
        if (desired <= 0.0D) {
            throw new IllegalArgumentException("An empty/full pool cannot have differing boundary heights");
        }
        // Inset whose boundary weight 2i - 4i^2/3 equals the desired weight.
        double inset = desired / (1.0D + Math.sqrt(1.0D - 4.0D * desired / 3.0D));
        // Chosen so that desired*area + (1 - desired)*inner equals the volume. Example: volume 0.5
        // with corners at 0.4 gives desired 0.2, inset ≈ 0.108 and inner 0.525.
        double innerHeight = (volume - desired * area) / (1.0D - desired);
        return new Pool(
                boundary.clone(), inset, Math.clamp(innerHeight, 0.0D, verifiedHeadroom));
    }

    /** Closed [from,to] span along one outer edge of a cell face. */
    public record EdgeSpan(double from, double to) {}

    /** The part of one edge where this side stands above its neighbour, or null. */
    public static EdgeSpan exposedEdge(
            double selfLeading,
            double selfTrailing,
            double neighbourLeading,
            double neighbourTrailing) {
        double leadingDrop = selfLeading - neighbourLeading;
        double trailingDrop = selfTrailing - neighbourTrailing;
        // The 1e-12 margin means corners that are level or lower expose nothing.
        if (leadingDrop <= 1.0e-12D && trailingDrop <= 1.0e-12D) return null;
        double from = 0.0D;
        double to = 1.0D;
        // Clip at the zero crossing of the linearly interpolated drop.
        if (leadingDrop < 0.0D) from = leadingDrop / (leadingDrop - trailingDrop);
        // Only one end can be negative here; the span is clipped where the drop reaches zero.
        // Example: leading -0.2 and trailing 0.2 give [0.5, 1].
        if (trailingDrop < 0.0D) to = leadingDrop / (leadingDrop - trailingDrop);
        return to - from <= 1.0e-12D ? null : new EdgeSpan(from, to);
    }

    /** Renderable column of one physical water appearance state. */
    public record Shape(double height, double inset, double volume) {}

    /** Resting pool, pool with incoming jet, or falling jet derived from one stored volume. */
    public record Reconstruction(
            double poolHeight, double jetInset, boolean jet, double topHeight) {
        public double jetArea() {
            // The jet is a square of side 1 - 2*inset.
            return jet ? Math.pow(1.0D - 2.0D * jetInset, 2.0D) : 0.0D;
        }

        public double representedVolume() {
            return poolHeight + (topHeight - poolHeight) * jetArea();
        }

        public double bottomInset() {
            return poolHeight > 0.0D ? 0.0D : jetInset;
        }

        public double topInset() {
            // A partial pool with no jet has a top inset of 0.5, meaning it has no top section.
            return jet ? jetInset : (poolHeight >= 1.0D ? 0.0D : 0.5D);
        }
    }

    /** Whether a cell falls: moving down fast, open below and the cell below not full. */
    public static boolean falling(double downwardSpeed, boolean openBelow, double visualVolume) {
        validateFraction(visualVolume);
        // Negative speed is downward; a nearly full cell below does not count as falling.
        return downwardSpeed < -0.35D
                && openBelow
                && visualVolume < 0.99999D;
    }

    /** Axis-aligned footprint measured in one cell's [0, 1] coordinates. */
    public record Rectangle(double x0, double z0, double x1, double z1) {
        public double area() {
            return (x1 - x0) * (z1 - z0);
        }
    }

    public static Reconstruction reconstruct(double volume, boolean falling, boolean incomingJet) {
        return reconstruct(volume, falling, incomingJet, true);
    }

    public static Reconstruction reconstruct(
            double volume, boolean falling, boolean incomingJet, boolean upperConnected) {
        return reconstruct(volume, falling, incomingJet, upperConnected, 1.0D);
    }

    /** Splits a cell's volume into a pool and, if present, a jet of limited area. */
    public static Reconstruction reconstruct(
            double volume,
            boolean falling,
            boolean incomingJet,
            boolean upperConnected,
            double incomingArea) {
        // Called only to validate the volume.
        shape(volume, false);
        validateFraction(incomingArea);
        if (falling) {
            // Connected to liquid above, the jet spans the whole cell. Otherwise it forms a
            // cube-like column. Example: volume 0.125 gives height 0.5, area 0.25 and inset 0.25.
            double height = upperConnected ? 1.0D : Math.cbrt(volume);
            double area = height > 0.0D ? volume / height : 0.0D;
            return new Reconstruction(0.0D, (1.0D - Math.sqrt(area)) * 0.5D, volume > 0.0D, height);
        }
        if (incomingJet && volume > 0.0D) {
            // Starts with 65% in the pool. The jet area is then whatever fills the rest up to
            // height 1, capped by the area arriving from above.
            double pool = volume * 0.65D;
            double jetArea = Math.min((volume - pool) / (1.0D - pool), incomingArea);
            if (jetArea <= 0.0D) {
                return new Reconstruction(volume, 0.5D, false, volume);
            }
            if (jetArea < 1.0D) {
                // Recomputed so that pool + (1 - pool)*jetArea equals the volume. Example: volume
                // 0.4 capped to area 0.1 gives a pool of 1/3.
                pool = (volume - jetArea) / (1.0D - jetArea);
            }
            // This is reached only at volume 1 with a capped jet, which is drawn as a flat full
            // cell.
            if (pool >= 1.0D) {
                return new Reconstruction(volume, 0.5D, false, volume);
            }
            return new Reconstruction(pool, (1.0D - Math.sqrt(jetArea)) * 0.5D, true, 1.0D);
        }
        return new Reconstruction(volume, 0.5D, false, volume);
    }

    /**
     * The ring between the outer inset and the cover inset as up to four rectangles;
     * a cover inset of 0.5 yields the whole inner square.
     */
    public static List<Rectangle> exposedRing(
            double outerInset, double coverInset) {
        if (!Double.isFinite(outerInset) || !Double.isFinite(coverInset)
                || outerInset < 0.0D || outerInset > 0.5D
                || coverInset < 0.0D || coverInset > 0.5D) {
            throw new IllegalArgumentException("Invalid liquid face inset");
        }
        // A cover inset at or inside the outer inset leaves no ring.
        if (coverInset <= outerInset) return List.of();
        if (coverInset == 0.5D) {
            return List.of(new Rectangle(
                    outerInset,
                    outerInset,
                    1.0D - outerInset,
                    1.0D - outerInset
            ));
        }
        double edge = outerInset;
        double edgeOpposite = 1.0D - outerInset;
        double corner = coverInset;
        double cornerOpposite = 1.0D - coverInset;
        // The rectangles do not overlap: two full-length strips along z, then two side strips
        // between them. Example: 0.1 and 0.3 give strips 0.2 wide.
        return List.of(
                new Rectangle(edge, edge, edgeOpposite, corner),
                new Rectangle(edge, cornerOpposite, edgeOpposite, edgeOpposite),
                new Rectangle(edge, corner, corner, cornerOpposite),
                new Rectangle(cornerOpposite, corner, edgeOpposite, cornerOpposite)
        );
    }

    /** Column shape for a volume: full-height narrowed column when falling, flat otherwise. */
    public static Shape shape(double physicalVolume, boolean activeFalling) {
        if (!Double.isFinite(physicalVolume) || physicalVolume < 0.0D || physicalVolume > 1.0D) {
            throw new IllegalArgumentException("Invalid liquid volume");
        }
        if (activeFalling) {
            // The side sqrt(volume) keeps the column volume equal to the physical volume. Example:
            // volume 0.25 gives inset 0.25.
            return new Shape(
                    physicalVolume == 0.0D ? 0.0D : 1.0D,
                    (1.0D - Math.sqrt(physicalVolume)) * 0.5D,
                    physicalVolume);
        }
        return new Shape(physicalVolume, 0.0D, physicalVolume);
    }

    public static double interpolate(double oldValue, double newValue, double alpha) {
        // Alpha is clamped, so the result never goes past either value.
        return oldValue + (newValue - oldValue) * Math.clamp(alpha, 0.0D, 1.0D);
    }

    /**
     * Corner heights of a slope-limited plane through the cell's volume.
     *
     * Slopes are minmod-limited against the neighbours and scaled down so no corner
     * leaves [0, 1]. Output order: (x0, z0), (x0, z1), (x1, z1), (x1, z0).
     */
    public static double[] corners(
            double centre, double west, double east, double north, double south) {
        // Halved because corners lie half a cell from the centre. minmod gives 0 at a local peak
        // or dip, so no corner overshoots a neighbour.
        double slopeX = minmod(centre - west, east - centre) * 0.5D;
        double slopeZ = minmod(centre - north, south - centre) * 0.5D;
        double reach = Math.abs(slopeX) + Math.abs(slopeZ);
        double room = Math.min(centre, 1.0D - centre);
        // Scaled so no corner goes below 0 or above 1. The four corners always average to the
        // centre, so the volume is kept. Example: centre 0.5, west 0.2, east 0.9 and level north
        // and south give 0.35, 0.35, 0.65, 0.65.
        double scale = reach > room && reach > 0.0D ? room / reach : 1.0D;
        slopeX *= scale;
        slopeZ *= scale;
        return new double[] {
            centre - slopeX - slopeZ,
            centre - slopeX + slopeZ,
            centre + slopeX + slopeZ,
            centre + slopeX - slopeZ
        };
    }

    private ContinuousFluidSurface() {}

    private static double minmod(double lower, double upper) {
        // Opposite signs or a zero difference give a flat slope.
        if (lower * upper <= 0.0D) return 0.0D;
        return Math.copySign(Math.min(Math.abs(lower), Math.abs(upper)), lower);
    }

}
