/*
 * Points of a curve given by (u^2 ± v^2)·z^2 = δ·z^4 + u^2·v^2 are held here in projective (u : v
 * : z) form, with a separate infinity flag, not any coordinate value, marking the neutral point.
 * Constructors map an affine pair or a Weierstrass projective point into this form using the curve
 * constants x0 and y0. toAffine maps back on demand, and the stale flag tells getX and getY when
 * the cached pair must be recomputed. add and doublePoint allocate fresh results, while
 * addProjective and doubleProjective write into caller-owned buffers, so the loops of powerHEX (a
 * 4-bit window over 16 precomputed multiples) and powerTAB (one addition per set bit over the
 * doublings built by generateTable) swap buffers instead of allocating. Both scalar routines end
 * with toZ1, so their result has z equal to one.
 */
package ru.ZalteVio.JCP.math;

import java.util.Arrays;

import ru.ZalteVio.JCP.tools.Array;

/**
 * Instances are mutable: toZ1, toNewZ and addPoint change u, v and z in place, and the getters
 * hand out the field objects themselves, so a caller that must keep a point unchanged should work
 * on a copy made with the copy constructor.
 */
public class InvertedTwistedEdwardsPoint implements EllipticPoint {

    //Inverted projective coordinates
    private BigIntr u;
    /**
     * Any common nonzero factor of u, v and z gives the same point; equals compares by
     * cross-multiplying, and toZ1 divides the factor out.
     */
    private BigIntr v;
    /**
     * A zero z together with infinity set is how the neutral point is stored; a finite point needs
     * z invertible mod p before toZ1 can normalise it.
     */
    private BigIntr z;
    //Affine coordinates
    private BigIntr x;
    /**
     * x, y and scale are only a cache: they are valid while stale is false and are rebuilt by
     * toAffine from u, v and z, except that the two conversion constructors fill them straight
     * from their inputs.
     */
    private BigIntr y;
    //Point scale
    private BigIntr scale;
    //Curve
    private TwistedEdwardsEllipticCurve curve;
    //Precomputed doublings of the point, null until generateTable is called
    private InvertedTwistedEdwardsPoint[] table = null;
    //Is point at infinity or not
    private boolean infinity;
    //Is point changed since last conversion to affine coordinates or not
    private boolean stale;
    //Count of ints in modulus
    private int intLength;
    //Zero element
    private BigIntr zeroElement;

    /**
     * Stores u = x^-1 and v = y^-1 mod p, inverting new BigIntr objects built from the inputs, and
     * gets z = 1 from the private two-coordinate constructor; x and y must be nonzero mod p for
     * the inverses to exist.
     */
    public InvertedTwistedEdwardsPoint(TwistedEdwardsEllipticCurve curve, BigIntr x, BigIntr y) {
        this(curve, new BigIntr(x).euclidInverse(curve.getP(), curve.getP().getIntLength()),
                new BigIntr(y).euclidInverse(curve.getP(), curve.getP().getIntLength()), false);
    }

    /**
     * Builds new BigIntr objects from u, v and z rather than keeping the arguments; infinity is
     * false, so a zero z passed here does not make this the neutral point.
     */
    public InvertedTwistedEdwardsPoint(TwistedEdwardsEllipticCurve curve, BigIntr u, BigIntr v, BigIntr z) {
        this(curve, u, v, z, false);
    }

    /**
     * With noClone true the point adopts the given objects as its coordinates, so the caller must
     * not reuse or clear them afterwards, as add does with X3, Y3 and Z3; with false it wraps them
     * in new objects of intLength words. The cached pair starts zeroed and marked stale.
     */
    private InvertedTwistedEdwardsPoint(TwistedEdwardsEllipticCurve curve, BigIntr u, BigIntr v, BigIntr z, boolean noClone) {
        intLength = curve.getP().getIntLength();
        this.curve = curve;
        if(noClone) {
            this.u = u;
            this.v = v;
            this.z = z;
        } else {
            this.u = new BigIntr(u, intLength);
            this.v = new BigIntr(v, intLength);
            this.z = new BigIntr(z, intLength);
        }
        this.x = new BigIntr(BigIntr.ZERO, intLength);
        this.y = new BigIntr(BigIntr.ZERO, intLength);
        this.scale = new BigIntr(BigIntr.ZERO, intLength);
        this.stale = true;
        this.infinity = false;
        this.zeroElement = (intLength == 8 ? EllipticPoint.ZeroModP_256 : EllipticPoint.ZeroModP_512);
    }

    /**
     * Two-coordinate form used by the (curve, x, y) constructor: z is set to one, so (u, v) is
     * already normalised.
     */
    private InvertedTwistedEdwardsPoint(TwistedEdwardsEllipticCurve curve, BigIntr u, BigIntr v, boolean noClone) {
        intLength = curve.getP().getIntLength();
        if(noClone) {
            this.u = u;
            this.v = v;
        } else {
            this.u = new BigIntr(u, intLength);
            this.v = new BigIntr(v, intLength);
        }
        this.z = new BigIntr(BigIntr.ONE, intLength);
        this.x = new BigIntr(BigIntr.ZERO, intLength);
        this.y = new BigIntr(BigIntr.ZERO, intLength);
        this.scale = new BigIntr(BigIntr.ZERO, intLength);
        this.stale = true;
        this.curve = curve;
        this.infinity = false;
        this.zeroElement = (intLength == 8 ? EllipticPoint.ZeroModP_256 : EllipticPoint.ZeroModP_512);
    }

    /**
     * Deep copy of every coordinate and flag except table, which stays null, so the copy needs its
     * own generateTable call before powerTAB can use precomputed doublings; until then powerTAB
     * falls back to powerHEX.
     */
    public InvertedTwistedEdwardsPoint(InvertedTwistedEdwardsPoint point) {
        curve = point.curve;
        intLength = point.intLength;
        infinity = point.infinity;
        u = new BigIntr(point.u);
        v = new BigIntr(point.v);
        z = new BigIntr(point.z);
        x = new BigIntr(point.x);
        y = new BigIntr(point.y);
        scale = new BigIntr(point.scale);
        stale = point.stale;
        zeroElement = (intLength == 8 ? EllipticPoint.ZeroModP_256 : EllipticPoint.ZeroModP_512);
    }

    /**
     * Neutral point: infinity is set and u, v, z are all zero, while the cached pair is fixed at
     * (0, 1) and marked fresh, so getX and getY return it without running toAffine.
     */
    public InvertedTwistedEdwardsPoint(TwistedEdwardsEllipticCurve curve) {
        infinity = true;
        intLength = curve.getP().getIntLength();
        u = new BigIntr(BigIntr.ZERO, intLength);
        v = new BigIntr(BigIntr.ZERO, intLength);
        z = new BigIntr(BigIntr.ZERO, intLength);
        x = new BigIntr(BigIntr.ZERO, intLength);
        y = new BigIntr(BigIntr.ONE, intLength);
        scale = new BigIntr(BigIntr.ZERO, intLength);
        this.curve = curve;
        stale = false;
        zeroElement = (intLength == 8 ? EllipticPoint.ZeroModP_256 : EllipticPoint.ZeroModP_512);
    }

    /**
     * Maps the affine pair (x, y) into inverted form with scale = 1, giving u = y/(x - y0), v = (x
     * - y0 + x0)/(x - y0 - x0) and z = 1, where x0 and y0 are the curve's XConst and YConst. One
     * inversion of the product (x - y0)(x - y0 - x0) serves both denominators, so both factors
     * must be nonzero mod p. intLength comes from x, and x and y are kept as the cached pair with
     * stale false, so getX and getY return them unchanged.
     */
    public InvertedTwistedEdwardsPoint(BigIntr x, BigIntr y, TwistedEdwardsEllipticCurve curve) {
        intLength = x.getIntLength();
        zeroElement = (intLength == 8 ? EllipticPoint.ZeroModP_256 : EllipticPoint.ZeroModP_512);
        long[] t = new long[2 * intLength + 1];
        u = new BigIntr(BigIntr.ZERO, intLength);
        v = new BigIntr(BigIntr.ZERO, intLength);
        stale = false;
        this.curve = curve;
        this.x = new BigIntr(x, intLength);
        this.y = new BigIntr(y, intLength);
        scale = new BigIntr(BigIntr.ONE, intLength);
        infinity = false;
        BigIntr tmp1 = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr tmp2 = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr Mod = this.curve.getP();
        int flag = this.curve.getOptFlag();
        //tmp1 = y0*scale
        BigIntr.mulMod(tmp1, curve.getYConst(), scale, Mod, flag, t, intLength);
        //U = x - y0*scale
        BigIntr.subMod(u, this.x, tmp1, Mod, intLength);
        //tmp1 = x0*scale
        BigIntr.mulMod(tmp1, curve.getXConst(), scale, Mod, flag, t, intLength);
        //V = U + x0*scale
        BigIntr.addMod(v, u, tmp1, Mod, intLength);
        //tmp1 = U - x0*scale
        BigIntr.subMod(tmp1, u, tmp1, Mod, intLength);
        //tmp2 = U*(U - x0*scale)
        BigIntr.mulMod(tmp2, u, tmp1, Mod, flag, t, intLength);
        //(tmp2)^(-1)
        z = tmp2.euclidInverse(Mod, intLength);
        //V = (V)*(tmp2)^(-1)
        BigIntr.mulMod(v, v, z, Mod, flag, t, intLength);
        //V = (V)*(U)
        BigIntr.mulMod(v, v, u, Mod, flag, t, intLength);
        //U = (U - x0*scale)*(tmp2)^(-1)
        BigIntr.mulMod(u, z, tmp1, Mod, flag, t, intLength);
        //U = (U)*(y)
        BigIntr.mulMod(u, u, this.y, Mod, flag, t, intLength);
        //U = (U)*(scale)
        z = new BigIntr(scale, intLength);
        // z now holds a copy of scale, which is one here, so these two products leave u and v as
        // they are; in the Weierstrass constructor the same steps carry the input's Z.
        BigIntr.mulMod(u, u, z, Mod, flag, t, intLength);
        //V = (V)*(scale)
        BigIntr.mulMod(v, v, z, Mod, flag, t, intLength);
        tmp1.clear();
        tmp2.clear();
        Array.clear(t);
    }

    /**
     * Same mapping as the affine constructor, but the input's Z serves as scale. With U = X - y0·Z
     * it yields u = Y·Z/U, v = Z·(U + x0·Z)/(U - x0·Z) and z = Z, which is the affine result for x
     * = X/Z, y = Y/Z multiplied through by Z. The cached x, y and scale are the input's X, Y and Z
     * as given, not divided by Z.
     */
    public InvertedTwistedEdwardsPoint(WeierstrassProjectiveEllipticPoint weierstrassProjectiveEllipticPoint, TwistedEdwardsEllipticCurve twistedEdwardsEllipticCurve) {
        intLength = weierstrassProjectiveEllipticPoint.getX().getIntLength();
        zeroElement = (intLength == 8 ? EllipticPoint.ZeroModP_256 : EllipticPoint.ZeroModP_512);
        long[] t = new long[2 * intLength + 1];
        u = new BigIntr(BigIntr.ZERO, intLength);
        v = new BigIntr(BigIntr.ZERO, intLength);
        stale = false;
        this.curve = twistedEdwardsEllipticCurve;
        x = new BigIntr(weierstrassProjectiveEllipticPoint.getX(), intLength);
        y = new BigIntr(weierstrassProjectiveEllipticPoint.getY(), intLength);
        scale = new BigIntr(weierstrassProjectiveEllipticPoint.getZ(), intLength);
        infinity = weierstrassProjectiveEllipticPoint.isNull();
        // A neutral input stops here: the point is flagged as infinity with zero u, v and z, and
        // no inversion is attempted.
        if( weierstrassProjectiveEllipticPoint.isNull()) {
            z = new BigIntr(BigIntr.ZERO, intLength);
            return;
        }
        BigIntr tmp1 = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr tmp2 = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr Mod = this.curve.getP();
        int flag = this.curve.getOptFlag();
        //tmp1 = y0*scale
        BigIntr.mulMod(tmp1, twistedEdwardsEllipticCurve.getYConst(), scale, Mod, flag, t, intLength);
        //U = x - y0*scale
        BigIntr.subMod(u, x, tmp1, Mod, intLength);
        //tmp1 = x0*scale
        BigIntr.mulMod(tmp1, twistedEdwardsEllipticCurve.getXConst(), scale, Mod, flag, t, intLength);
        //V = U + x0*scale
        BigIntr.addMod(v, u, tmp1, Mod, intLength);
        //tmp1 = U - x0*scale
        BigIntr.subMod(tmp1, u, tmp1, Mod, intLength);
        //tmp2 = U*(U - x0*scale)
        BigIntr.mulMod(tmp2, u, tmp1, Mod, flag, t, intLength);
        //(tmp2)^(-1)
        z = tmp2.euclidInverse(Mod, intLength);
        //V = (V)*(tmp2)^(-1)
        BigIntr.mulMod(v, v, z, Mod, flag, t, intLength);
        //V = (V)*(U)
        BigIntr.mulMod(v, v, u, Mod, flag, t, intLength);
        //U = (U - x0*scale)*(tmp2)^(-1)
        BigIntr.mulMod(u, z, tmp1, Mod, flag, t, intLength);
        //U = (U)*(y)
        BigIntr.mulMod(u, u, y, Mod, flag, t, intLength);
        //U = (U)*(scale)
        z = new BigIntr(scale, intLength);
        // z was replaced by a copy of scale, so u and v pick up the factor Z that matches z = Z.
        BigIntr.mulMod(u, u, z, Mod, flag, t, intLength);
        //V = (V)*(scale)
        BigIntr.mulMod(v, v, z, Mod, flag, t, intLength);
        tmp1.clear();
        tmp2.clear();
        Array.clear(t);
    }

    @Override
    public BigIntr getX() {
        // Recomputes the cache only when the coordinates changed since the last toAffine; toAffine
        // replaces x with a new object, so an x returned before a change keeps its old value.
        if(stale) {
            toAffine();
        }
        // The field itself is returned, so writing to the result changes this point's cache.
        return x;
    }

    @Override
    public BigIntr getY() {
        // Same lazy refresh as getX; one toAffine run fills both x and y.
        if(stale) {
            toAffine();
        }
        return y;
    }

    /**
     * Raw u, still scaled by z; call toZ1 first to read u/z.
     */
    public BigIntr getU() {
        return u;
    }

    /**
     * Raw v, still scaled by z, like getU.
     */
    public BigIntr getV() {
        return v;
    }

    @Override
    public boolean isNull() {
        // The neutral point is identified by this flag alone; add, addProjective and equals ignore
        // its coordinates.
        return infinity;
    }

    @Override
    public void toZ1() {
        // The neutral point has z = 0 and nothing to divide by, so it is left as is.
        if(infinity) {
            return;
        }
        // One inversion and two products bring the point to z = 1 unless z already is one; for
        // example (u, v, z) = (6, 9, 3) becomes (2, 3, 1). z is overwritten with copyFrom, so the
        // same object keeps serving as z.
        if(!z.equals((intLength == 8 ? EllipticPoint.OneModP_256 : EllipticPoint.OneModP_512))) {
            long[] t = new long[2 * intLength + 1];
            //calculate inverse
            BigIntr inverseZ = z.euclidInverse(curve.getP(), intLength);
            BigIntr.mulMod(u, u, inverseZ,  curve.getP(), curve.getOptFlag(), t, intLength);
            BigIntr.mulMod(v, v, inverseZ,  curve.getP(), curve.getOptFlag(), t, intLength);
            z.copyFrom((intLength == 8 ? EllipticPoint.OneModP_256 : EllipticPoint.OneModP_512));
            // u and v changed, so the cache is marked for recomputation.
            stale = true;
            return;
        }
        return;
    }

    /**
     * Multiplying u, v and z by the same factor keeps the projective point unchanged when newZ is
     * invertible mod p; for example newZ = 2 turns (2, 3, 1) into (4, 6, 2), which equals reports
     * as the same point.
     */
    public void toNewZ(BigIntr newZ) {
        long[] t = new long[2 * intLength + 1];
        //Scale u, v, z by newZ
        //u = u*newZ
        BigIntr.mulMod(u, u, newZ,  curve.getP(), curve.getOptFlag(), t, intLength);
        //v = v*newZ
        BigIntr.mulMod(v, v, newZ,  curve.getP(), curve.getOptFlag(), t, intLength);
        //z = z*newZ
        BigIntr.mulMod(z, z, newZ,  curve.getP(), curve.getOptFlag(), t, intLength);
        // stale is set even though the point is the same, because toAffine's last step multiplies
        // by z, which has changed.
        stale = true;
    }

    /**
     * Rewrites both points over the common denominator z1·z2, changing this point and addedPoint
     * in place; nothing happens if either one is neutral.
     */
    private void addPoint(InvertedTwistedEdwardsPoint addedPoint) {
        if(!this.infinity && !addedPoint.infinity) {
            BigIntr Mod = curve.getP();
            int flag = curve.getOptFlag();
            // Order matters below: addedPoint.u and addedPoint.v are scaled by the old z before z
            // becomes z·addedPoint.z, and addedPoint.z is read before the copy overwrites it.
            long[] t = new long[2 * intLength + 1];
            stale = true;
            // addedPoint is modified too, so its cache must be recomputed as well.
            addedPoint.stale = true;
            //Bring both points to a common Z
            //U = U*addedPoint.z
            BigIntr.mulMod(u, u, addedPoint.z, Mod, flag, t, intLength);
            //V = V*addedPoint.z
            BigIntr.mulMod(v, v, addedPoint.z, Mod, flag, t, intLength);
            //addedPoint.u = addedPoint.u*z
            BigIntr.mulMod(addedPoint.u, addedPoint.u, z, Mod, flag, t, intLength);
            //addedPoint.v = addedPoint.v*z
            BigIntr.mulMod(addedPoint.v, addedPoint.v, z, Mod, flag, t, intLength);
            //z = z*addedpoint.z
            BigIntr.mulMod(z, z, addedPoint.z, Mod, flag, t, intLength);
            //addedPoint.z = z
            addedPoint.z.copyFrom(z);
            return;
        }
    }

    /**
     * Checks the curve equation in projective form, so no inversion is needed; both sides are
     * homogeneous of degree 4, so any common scale of u, v and z gives the same answer. Any other
     * curve type raises IllegalArgumentException, and the neutral point is accepted without a
     * check.
     */
    @Override
    public boolean onCurve(EllipticCurve curve) {
        if (!(curve instanceof TwistedEdwardsEllipticCurve))
            throw new IllegalArgumentException("Wrong curve type");
        if(infinity) {
            return true;
        }
        //(u^2 +- v^2)*z^2 == δ*z^4 + u^2*v^2
        long[] t = new long[2 * intLength + 1];
        TwistedEdwardsEllipticCurve TwistedEdwardsEllipticCurve = (TwistedEdwardsEllipticCurve) curve;
        BigIntr Mod = TwistedEdwardsEllipticCurve.getP();
        int flag = TwistedEdwardsEllipticCurve.getOptFlag();
        BigIntr tmp1 = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr tmpu = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr tmpv = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr tmpz = new BigIntr(BigIntr.ZERO, intLength);
        // The squares of u, v and z are computed once and reused: u^2 and v^2 appear on both
        // sides, and z^4 is taken as (z^2)^2.
        BigIntr.sqrMod(tmpu, u, Mod, flag, t, intLength);
        BigIntr.sqrMod(tmpv, v, Mod, flag, t, intLength);
        BigIntr.sqrMod(tmpz, z, Mod, flag, t, intLength);
        // tmp2 starts as v^2, so the right side's u^2·v^2 needs only one more product.
        BigIntr tmp2 = new BigIntr(tmpv, intLength);
        tmp1.copyFrom(tmpu);
        //tmp1 = u^2 +- v^2
        if (TwistedEdwardsEllipticCurve.getEpsilonSign() > 0) {
            BigIntr.addMod(tmp1, tmp1, tmpv, Mod, intLength);
        } else {
            BigIntr.subMod(tmp1, tmp1, tmpv, Mod, intLength);
        }
        //left side of equation
        BigIntr.mulMod(tmp1, tmp1, tmpz, Mod, flag, t, intLength);
        //tmp2 = u^2*v^2
        BigIntr.mulMod(tmp2, tmp2, tmpu, Mod, flag, t, intLength);
        BigIntr.sqrMod(tmpu, tmpz, Mod, flag, t, intLength);//tmpu = z^4
        BigIntr.mulMod(tmpu, tmpu, this.curve.getDelta(), Mod, flag, t, intLength);//tmpu = z^4*δ
        //right side of equation
        BigIntr.addMod(tmpu, tmpu, tmp2, Mod, intLength);//tmpu = z^4*δ + u^2*v^2
        return tmp1.equals(tmpu);
    }

    /**
     * Compares without inversion by cross-multiplying: the points match when u2·z1 = u1·z2 and
     * v2·z1 = v1·z2, so (2, 3, 1) and (4, 6, 2) give 4 = 4 and 6 = 6. Two neutral points are
     * equal, a neutral and a finite one are not, and a point of another class raises
     * IllegalArgumentException.
     */
    @Override
    public boolean equals(EllipticPoint point) {
        if (!(point instanceof InvertedTwistedEdwardsPoint))
            throw new IllegalArgumentException("Wrong point type");
        InvertedTwistedEdwardsPoint TwistedEdwardsPoint = (InvertedTwistedEdwardsPoint) point;
        if(infinity || TwistedEdwardsPoint.infinity) {
            return infinity == TwistedEdwardsPoint.infinity;
        }
        BigIntr tmp = new BigIntr(TwistedEdwardsPoint.u);
        tmp.multiplyBy(z, curve.getP(), curve.getOptFlag(), intLength);
        BigIntr tmp2 = new BigIntr(u);
        tmp2.multiplyBy(TwistedEdwardsPoint.z, curve.getP(), curve.getOptFlag(), intLength);
        BigIntr tmp3 = new BigIntr(TwistedEdwardsPoint.v);
        tmp3.multiplyBy(z, curve.getP(), curve.getOptFlag(), intLength);
        BigIntr tmp4 = new BigIntr(v);
        tmp4.multiplyBy(TwistedEdwardsPoint.z, curve.getP(), curve.getOptFlag(), intLength);
        return tmp.equals(tmp2) && tmp3.equals(tmp4);
    }

    /**
     * Returns a new point and leaves both operands unchanged. With A = z1·z2, C = u1·u2, D =
     * v1·v2, E = C·D, H = C ∓ D and F = u1·v2 + v1·u2, the result is ((E + δA^2)·H : (E - δA^2)·F
     * : A·H·F). If either operand is neutral, a copy of the other is returned.
     */
    @Override
    public EllipticPoint add(EllipticPoint point) {
        if (!(point instanceof InvertedTwistedEdwardsPoint))
            throw new IllegalArgumentException("Wrong point type");
        InvertedTwistedEdwardsPoint addedPoint = (InvertedTwistedEdwardsPoint) point;

        if(this.infinity) {
            return new InvertedTwistedEdwardsPoint(addedPoint);
        }
        if (addedPoint.infinity) {
            return new InvertedTwistedEdwardsPoint(this);
        }

        long[] t = new long[2 * intLength + 1];

        BigIntr Mod = curve.getP();
        int flag = curve.getOptFlag();

        //A = Z1 * Z2
        BigIntr A = new BigIntr(z, intLength);
        BigIntr.mulMod(A, A, addedPoint.z, Mod, flag, t, intLength);
        //B = A^2
        BigIntr B = new BigIntr(A, intLength);
        BigIntr.sqrMod(B, B, Mod, flag, t, intLength);
        //B = δ*A^2
        BigIntr.mulMod(B, B, this.curve.getDelta(), Mod, flag, t, intLength);
        //C = U1 * U2
        BigIntr C = new BigIntr(u, intLength);
        BigIntr.mulMod(C, C, addedPoint.u, Mod, flag, t, intLength);
        //D = V1 * V2
        BigIntr D = new BigIntr(v, intLength);
        BigIntr.mulMod(D, D, addedPoint.v, Mod, flag, t, intLength);
        //E = C * D
        BigIntr E = new BigIntr(C, intLength);
        BigIntr.mulMod(E, E, D, Mod, flag, t, intLength);
        //H = C -+ D
        BigIntr H = new BigIntr(D, intLength);
        // A positive epsilon sign gives C - D, otherwise C + D, the opposite of the sign used in
        // onCurve's u^2 ± v^2.
        if (this.curve.getEpsilonSign() > 0) {
            BigIntr.subMod(H, C, H, Mod, intLength);
        } else {
            BigIntr.addMod(H, C, H, Mod, intLength);
        }
        //F = (U1 + V1)*(U2 + V2) - C - D
        BigIntr F = new BigIntr(u, intLength);
        // (u1 + v1)(u2 + v2) costs one product, and subtracting C and D leaves only the cross
        // terms u1·v2 + v1·u2.
        BigIntr.addMod(F, F, v, Mod, intLength);
        BigIntr G = new BigIntr(addedPoint.u, intLength);
        BigIntr.addMod(G, G, addedPoint.v, Mod, intLength);
        BigIntr.mulMod(F, F, G, Mod, flag, t, intLength);
        BigIntr.subMod(F, F, C, Mod, intLength);
        BigIntr.subMod(F, F, D, Mod, intLength);
        //X3 = (E + B)*H
        BigIntr X3 = C;
        BigIntr.addMod(X3, E, B, Mod, intLength);
        BigIntr.mulMod(X3, X3, H, Mod, flag, t, intLength);
        //Y3 = (E - B)*F
        BigIntr Y3 = E;
        BigIntr.subMod(Y3, Y3, B, Mod, intLength);
        BigIntr.mulMod(Y3, Y3, F, Mod, flag, t, intLength);
        //Z3 = A*H*F
        BigIntr Z3 = A;
        BigIntr.mulMod(Z3, Z3, H, Mod, flag, t, intLength);
        BigIntr.mulMod(Z3, Z3, F, Mod, flag, t, intLength);

        InvertedTwistedEdwardsPoint res;
        // A zero Z3 cannot be normalised, so the sum is returned as a fresh neutral point.
        if(Z3.equals(zeroElement)) {
            res = new InvertedTwistedEdwardsPoint(this.curve);
        } else {
            // noClone hands the C, E and A objects to the result, which is why they are not
            // cleared below while the other temporaries are.
            res = new InvertedTwistedEdwardsPoint(this.curve, X3, Y3, Z3, true);
        }
        B.clear();
        D.clear();
        H.clear();
        F.clear();
        G.clear();
        Array.clear(t);
        return res;
    }


    /**
     * Buffer-based twin of add for the scalar loops: F here plays add's H and G plays add's F, and
     * the result goes to x3, y3, z3 with outiszero[0] reporting a neutral sum. tmp1 and A through
     * G are scratch and must be objects distinct from each other and from x3, y3, z3; every read
     * of both points' u, v and z happens before x3, y3 or z3 is written.
     */
    private void addProjective(BigIntr x3, BigIntr y3, BigIntr z3, boolean[] outiszero, InvertedTwistedEdwardsPoint addedPoint, BigIntr tmp1, BigIntr A, BigIntr B, BigIntr C, BigIntr D, BigIntr E, BigIntr F, BigIntr G, long[] t) {
        //Same formulas as add(), writing into caller-supplied buffers

        if(this.infinity) {
            // A neutral left operand yields the right operand's coordinates and flag as they are,
            // without normalising.
            x3.copyFrom(addedPoint.u);
            y3.copyFrom(addedPoint.v);
            z3.copyFrom(addedPoint.z);
            outiszero[0] = addedPoint.infinity;
            return;
        }
        if (addedPoint.infinity) {
            x3.copyFrom(u);
            y3.copyFrom(v);
            z3.copyFrom(z);
            // This branch is reached only for a finite left operand, so the flag reported is
            // false.
            outiszero[0] = infinity;
            return;
        }

        BigIntr Mod = curve.getP();
        int flag = curve.getOptFlag();
        // Reset up front so a true left by an earlier call cannot survive a finite result.
        outiszero[0] = false;

        //A = Z1 * Z2
        BigIntr.mulMod(A, z, addedPoint.z, Mod, flag, t, intLength);
        //B = A^2
        BigIntr.sqrMod(B, A, Mod, flag, t, intLength);
        //B = δ*A^2
        BigIntr.mulMod(B, B, this.curve.getDelta(), Mod, flag, t, intLength);
        //C = U1 * U2
        BigIntr.mulMod(C, u, addedPoint.u, Mod, flag, t, intLength);
        //D = V1 * V2
        BigIntr.mulMod(D, v, addedPoint.v, Mod, flag, t, intLength);
        //E = C * D
        BigIntr.mulMod(E, C, D, Mod, flag, t, intLength);
        //F = C -+ D
        if (this.curve.getEpsilonSign() > 0) {
            BigIntr.subMod(F, C, D, Mod, intLength);
        } else {
            BigIntr.addMod(F, C, D, Mod, intLength);
        }
        //G = (U1 + V1)*(U2 + V2) - C - D
        BigIntr.addMod(G, u, v, Mod, intLength);//G = U1 + V1
        BigIntr.addMod(tmp1, addedPoint.u, addedPoint.v, Mod, intLength);//tmp1 = U2 + V2
        BigIntr.mulMod(G, G, tmp1, Mod, flag, t, intLength);
        BigIntr.subMod(G, G, C, Mod, intLength);
        BigIntr.subMod(G, G, D, Mod, intLength);
        //X3 = (E + B)*F
        x3.copyFrom(E);
        BigIntr.addMod(x3, x3, B, Mod, intLength);
        BigIntr.mulMod(x3, x3, F, Mod, flag, t, intLength);
        //Y3 = (E - B)*G
        y3.copyFrom(E);
        BigIntr.subMod(y3, y3, B, Mod, intLength);
        BigIntr.mulMod(y3, y3, G, Mod, flag, t, intLength);
        //Z3 = A*F*G
        z3.copyFrom(A);
        BigIntr.mulMod(z3, z3, F, Mod, flag, t, intLength);
        BigIntr.mulMod(z3, z3, G, Mod, flag, t, intLength);
        // As in add, a zero z3 marks the sum as neutral; the values stay in x3, y3, z3, but
        // callers go by the flag.
        if(z3.equals(zeroElement)) {
            outiszero[0] = true;
        }
    }

    /**
     * Doubling with two squares of u and v: with A = u^2, B = v^2, E = A ± B, H = A ∓ B and F =
     * 2uv, the result is (E·H : (E - 2δz^2)·F : H·F). t is the caller's scratch area, reused
     * across calls.
     */
    private InvertedTwistedEdwardsPoint doublePoint(long[] t) {
        if (this.infinity) {
            return new InvertedTwistedEdwardsPoint(this.curve);
        }

        BigIntr Mod = this.curve.getP();
        int flag = this.curve.getOptFlag();

        //A = u^2
        BigIntr A = new BigIntr(u);
        BigIntr.sqrMod(A, A, Mod, flag, t, intLength);
        //B = v^2
        BigIntr B = new BigIntr(v);
        BigIntr.sqrMod(B, B, Mod, flag, t, intLength);

        //E = A +- B
        BigIntr E = new BigIntr(A);
        if (this.curve.getEpsilonSign() > 0) {
            BigIntr.addMod(E, E, B, Mod, intLength);
        } else {
            BigIntr.subMod(E, E, B, Mod, intLength);
        }
        //H = A -+ B
        BigIntr H = new BigIntr(A);
        if (this.curve.getEpsilonSign() > 0) {
            BigIntr.subMod(H, H, B, Mod, intLength);
        } else {
            BigIntr.addMod(H, H, B, Mod, intLength);
        }
        //F = (u + v)^2 - (A + B) = 2uv
        BigIntr F = new BigIntr(u);
        BigIntr.addMod(F, F, v, Mod, intLength);
        BigIntr.sqrMod(F, F, Mod, flag, t, intLength);
        // Which of E and H holds A + B depends on the sign (E when positive, H otherwise), so the
        // branch subtracts that one from (u + v)^2 to leave 2uv.
        if (this.curve.getEpsilonSign() > 0) {
            BigIntr.subMod(F, F, E, Mod, intLength);
        } else {
            BigIntr.subMod(F, F, H, Mod, intLength);
        }

        //Xres = E*H
        BigIntr Xres = new BigIntr(E);
        BigIntr.mulMod(Xres, Xres, H, Mod, flag, t, intLength);

        //Yres = (E - 2*δ*z^2)*F
        BigIntr Yres = new BigIntr(z);
        BigIntr.sqrMod(Yres, Yres, Mod, flag, t, intLength);// = z^2
        BigIntr.dblMod(Yres, Yres, Mod, intLength);// = 2*z^2
        BigIntr.mulMod(Yres, Yres, this.curve.getDelta(), Mod, flag, t, intLength);// = 2*z^2*δ
        BigIntr.subMod(Yres, E, Yres, Mod, intLength);// = E - 2*z^2*δ
        BigIntr.mulMod(Yres, Yres, F, Mod, flag, t, intLength);

        //Zres = H*F
        BigIntr Zres = H;
        BigIntr.mulMod(Zres, Zres, F, Mod, flag, t, intLength);

        // The public constructor builds new objects from Xres, Yres and Zres, so no temporary is
        // shared with the result.
        return new InvertedTwistedEdwardsPoint(this.curve, Xres, Yres, Zres);
    }

    /**
     * Buffer-based twin of doublePoint: tmp5 and tmp6 hold u^2 and v^2, tmp1 plays E, A plays H
     * and B plays F, and the result goes to x3, y3, z3. A neutral input only sets outiszero[0] and
     * leaves x3, y3, z3 as they were; powerHEX swaps them in anyway and relies on the flag.
     */
    private void doubleProjective(BigIntr x3, BigIntr y3, BigIntr z3, boolean[] outiszero, long[] t, BigIntr tmp5, BigIntr tmp6, BigIntr tmp1, BigIntr A, BigIntr B) {

        if (this.infinity) {
            outiszero[0]=true;
            return;
        }
        outiszero[0]=false;
        //Same formulas as doublePoint(), writing into caller-supplied buffers
        BigIntr Mod = this.curve.getP();
        int flag = this.curve.getOptFlag();

        BigIntr.sqrMod(tmp5, u, Mod, flag, t, intLength);//tmp5 = uu
        BigIntr.sqrMod(tmp6, v, Mod, flag, t, intLength);//tmp6 = vv

        // Mirrors doublePoint: a positive sign gives tmp1 = uu + vv and A = uu - vv, otherwise
        // tmp1 = uu - vv and A = uu + vv.
        if (this.curve.getEpsilonSign() > 0) {
            BigIntr.addMod(tmp1, tmp5, tmp6, Mod, intLength);
            BigIntr.subMod(A, tmp5, tmp6, Mod, intLength);
        } else {
            BigIntr.subMod(tmp1, tmp5, tmp6, Mod, intLength);
            BigIntr.addMod(A, tmp5, tmp6, Mod, intLength);
        }
        //B = (u + v)^2 - (uu + vv) = 2uv
        BigIntr.addMod(B, u, v, Mod, intLength);
        BigIntr.sqrMod(B, B, Mod, flag, t, intLength);
        // Subtracts whichever of tmp1 and A holds uu + vv, leaving B = 2uv.
        if (this.curve.getEpsilonSign() > 0) {
            BigIntr.subMod(B, B, tmp1, Mod, intLength);
        } else {
            BigIntr.subMod(B, B, A, Mod, intLength);
        }
        //x3 = tmp1*A
        BigIntr.mulMod(x3, tmp1, A, Mod, flag, t, intLength);
        //y3 = z^2
        BigIntr.sqrMod(y3, this.z, Mod, flag, t, intLength);
        //y3 = 2*z^2
        BigIntr.dblMod(y3, y3, Mod, intLength);
        //y3 = 2*z^2*δ
        BigIntr.mulMod(y3, y3, this.curve.getDelta(), Mod, flag, t, intLength);
        //y3 = tmp1 - 2*z^2*δ
        BigIntr.subMod(y3, tmp1, y3, Mod, intLength);
        //y3 = (tmp1 - 2*z^2*δ)*B
        BigIntr.mulMod(y3, y3, B, Mod, flag, t, intLength);
        //z3 = A*B
        BigIntr.mulMod(z3, A, B, Mod, flag, t, intLength);
    }

    /**
     * Fills table with 32·intLength successive doublings, table[i] = 2^i·P, one entry for each bit
     * an intLength-word exponent can have; for 8 words that is 256 points. table[0] is a copy, so
     * later in-place changes to this point's coordinates do not reach the table. Returns this for
     * chaining.
     */
    @Override
    public EllipticPoint generateTable() {
        long[] t = new long[2 * intLength + 1];
        //Generate doublings of current point
        table = new InvertedTwistedEdwardsPoint[intLength << 5];
        table[0] = new InvertedTwistedEdwardsPoint(this);
        for(int i=1;i<intLength << 5;i++) {
            table[i] = table[i-1].doublePoint(t);
        }
        return this;
    }

    /**
     * Computes exponent·P by adding table[i] for every set bit i, with no doublings; without a
     * table it defers to powerHEX, and a neutral point gives a neutral result. For exponent 5
     * (binary 101) the sum is table[0] + table[2] = P + 4P.
     */
    @Override
    public EllipticPoint powerTAB(BigIntr exponent) {
        long[] t = new long[2 * intLength + 1];
        InvertedTwistedEdwardsPoint itd = null;
        if(this.isNull()) {
            return new InvertedTwistedEdwardsPoint(this.curve);
        }
        stale = true;
        if(table == null) {
            return powerHEX(exponent);
        }
        // itdTmp is the accumulator and starts neutral; itdTmp2 is a reusable holder that receives
        // a copy of each selected entry, so the table is only read.
        InvertedTwistedEdwardsPoint itdTmp = new InvertedTwistedEdwardsPoint(this.curve);
        InvertedTwistedEdwardsPoint itdTmp2 = new InvertedTwistedEdwardsPoint(this.curve);
        BigIntr exp = new BigIntr(exponent, intLength);
        // Bits above the bit length are zero, so the loop stops there; for exponent zero no bit is
        // set and the neutral accumulator comes back.
        int len = exp.getBitLength();
        //Scratch buffers
        BigIntr x3 = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr y3 = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr z3 = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr tmp1 = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr A = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr B = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr C = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr D = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr E = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr F = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr G = new BigIntr(BigIntr.ZERO, intLength);
        boolean[] outiszero = new boolean[1];
        outiszero[0] = false;
        //Multiply using table
        for(int i=0;i<len;i++) {
            if(exp.testBit(i)) {
                //Accumulate table[i]
                itdTmp2.u.copyFrom(this.table[i].u);
                itdTmp2.v.copyFrom(this.table[i].v);
                itdTmp2.z.copyFrom(this.table[i].z);
                itdTmp2.infinity = this.table[i].infinity;
                itdTmp.addProjective(x3, y3, z3, outiszero, itdTmp2, tmp1, A, B, C, D, E, F, G, t);
                //Swap the result buffers into itdTmp
                BigIntr tmpu = itdTmp.u;
                BigIntr tmpv = itdTmp.v;
                BigIntr tmpz = itdTmp.z;
                itdTmp.u = x3;
                itdTmp.v = y3;
                itdTmp.z = z3;
                itdTmp.infinity = outiszero[0];
                x3 = tmpu;
                y3 = tmpv;
                z3 = tmpz;
            }
        }
        // Normalises to z = 1, so toAffine's final multiplication by z leaves the cached pair
        // unchanged.
        itdTmp.toZ1();
        Arrays.fill(t, 0, 2 * intLength + 1, 0);

        itd = itdTmp;
        // After the swaps x3, y3 and z3 name the spare buffers, not itdTmp's coordinates, so
        // clearing them does not touch the result.
        x3.clear();
        y3.clear();
        z3.clear();
        tmp1.clear();
        A.clear();
        B.clear();
        C.clear();
        D.clear();
        E.clear();
        F.clear();
        G.clear();
        exp.clear();
        itd.stale = true;
        return itd;
    }

    /**
     * Fixed 4-bit window: builds the multiples 0·P through 15·P, then walks the exponent from its
     * most significant nibble, doing four doublings and one table addition per nibble. For
     * intLength 8 that is 64 nibbles, 256 doublings and 64 additions; a zero nibble still goes
     * through addProjective, whose neutral-operand branch just copies the accumulator.
     */
    @Override
    public EllipticPoint powerHEX(BigIntr exponent) {
        long[] t = new long[2 * intLength + 1];
        InvertedTwistedEdwardsPoint itd = null;
        if(this.isNull()) {
            return new InvertedTwistedEdwardsPoint(this.curve);
        }
        stale = true;
        InvertedTwistedEdwardsPoint itdTmp = new InvertedTwistedEdwardsPoint(this.curve);
        //Scratch buffers
        BigIntr x3 = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr y3 = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr z3 = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr tmp1 = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr A = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr B = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr C = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr D = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr E = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr F = new BigIntr(BigIntr.ZERO, intLength);
        BigIntr G = new BigIntr(BigIntr.ZERO, intLength);
        boolean[] outiszero = new boolean[1];
        //Multiples 0..15 of this point
        final InvertedTwistedEdwardsPoint[] tableItd = new InvertedTwistedEdwardsPoint[16];

        // Index i holds i·P: 2, 4 and 8 come from doubling, the rest from one addition each, e.g.
        // 3 = 1 + 2, 7 = 4 + 3 and 15 = 11 + 4.
        tableItd[0] =  new InvertedTwistedEdwardsPoint(this.curve);
        // Entry 1 gets new objects for u, v and z from the public constructor, so the table shares
        // nothing with this point.
        tableItd[1] = new InvertedTwistedEdwardsPoint(this.curve, this.u, this.v, this.z);
        tableItd[2] = tableItd[1].doublePoint(t);
        tableItd[4] = tableItd[2].doublePoint(t);
        tableItd[8] = tableItd[4].doublePoint(t);
        // Each sum is copied out through the public constructor, so x3, y3, z3 can be overwritten
        // by the next addition; a neutral sum is stored as a fresh neutral point.
        tableItd[1].addProjective(x3, y3, z3, outiszero, tableItd[2], tmp1, A, B, C, D, E, F, G, t);
        if(outiszero[0]) {
            tableItd[3] = new InvertedTwistedEdwardsPoint(this.curve);
        } else {
            tableItd[3] = new InvertedTwistedEdwardsPoint(this.curve, x3, y3, z3);
        }
        tableItd[2].addProjective(x3, y3, z3, outiszero, tableItd[3], tmp1, A, B, C, D, E, F, G, t);
        if(outiszero[0]) {
            tableItd[5] = new InvertedTwistedEdwardsPoint(this.curve);
        } else {
            tableItd[5] = new InvertedTwistedEdwardsPoint(this.curve, x3, y3, z3);
        }
        tableItd[2].addProjective(x3, y3, z3, outiszero,  tableItd[4], tmp1, A, B, C, D, E, F, G, t);
        if(outiszero[0]) {
            tableItd[6] = new InvertedTwistedEdwardsPoint(this.curve);
        } else {
            tableItd[6] = new InvertedTwistedEdwardsPoint(this.curve, x3, y3, z3);
        }
        tableItd[4].addProjective(x3, y3, z3, outiszero, tableItd[3], tmp1, A, B, C, D, E, F, G, t);
        if(outiszero[0]) {
            tableItd[7] = new InvertedTwistedEdwardsPoint(this.curve);
        } else {
            tableItd[7] = new InvertedTwistedEdwardsPoint(this.curve, x3, y3, z3);
        }
        tableItd[5].addProjective(x3, y3, z3, outiszero,  tableItd[4], tmp1, A, B, C, D, E, F, G, t);
        if(outiszero[0]) {
            tableItd[9] = new InvertedTwistedEdwardsPoint(this.curve);
        } else {
            tableItd[9] = new InvertedTwistedEdwardsPoint(this.curve, x3, y3, z3);
        }
        tableItd[6].addProjective(x3, y3, z3, outiszero,  tableItd[4], tmp1, A, B, C, D, E, F, G, t);
        if(outiszero[0]) {
            tableItd[10] = new InvertedTwistedEdwardsPoint(this.curve);
        } else {
            tableItd[10] = new InvertedTwistedEdwardsPoint(this.curve, x3, y3, z3);
        }
        tableItd[7].addProjective(x3, y3, z3, outiszero,  tableItd[4], tmp1, A, B, C, D, E, F, G, t);
        if(outiszero[0]) {
            tableItd[11] = new InvertedTwistedEdwardsPoint(this.curve);
        } else {
            tableItd[11] = new InvertedTwistedEdwardsPoint(this.curve, x3, y3, z3);
        }
        tableItd[8].addProjective(x3, y3, z3, outiszero,  tableItd[4], tmp1, A, B, C, D, E, F, G, t);
        if(outiszero[0]) {
            tableItd[12] = new InvertedTwistedEdwardsPoint(this.curve);
        } else {
            tableItd[12] = new InvertedTwistedEdwardsPoint(this.curve, x3, y3, z3);
        }
        tableItd[9].addProjective(x3, y3, z3, outiszero,  tableItd[4], tmp1, A, B, C, D, E, F, G, t);
        if(outiszero[0]) {
            tableItd[13] = new InvertedTwistedEdwardsPoint(this.curve);
        } else {
            tableItd[13] = new InvertedTwistedEdwardsPoint(this.curve, x3, y3, z3);
        }
        tableItd[10].addProjective(x3, y3, z3, outiszero,  tableItd[4], tmp1, A, B, C, D, E, F, G, t);
        if(outiszero[0]) {
            tableItd[14] = new InvertedTwistedEdwardsPoint(this.curve);
        } else {
            tableItd[14] = new InvertedTwistedEdwardsPoint(this.curve, x3, y3, z3);
        }
        tableItd[11].addProjective(x3, y3, z3, outiszero,  tableItd[4], tmp1, A, B, C, D, E, F, G, t);
        if(outiszero[0]) {
            tableItd[15] = new InvertedTwistedEdwardsPoint(this.curve);
        } else {
            tableItd[15] = new InvertedTwistedEdwardsPoint(this.curve, x3, y3, z3);
        }

        // 28 is the offset of the top nibble in a 32-bit word, so k2 takes 28, 24, ..., 0, eight
        // nibbles per word.
        int k32b = (-4 + 32);
        final BigIntr exp = new BigIntr(exponent, intLength);

        BigIntr tmp2 = null;
        BigIntr tmp3 = null;
        BigIntr tmp4 = null;
        //Process the exponent four bits at a time, from the most significant end
        for(int k = intLength - 1;k >= 0;k--) {
            for(int k2 = (k32b);k2 >= 0;k2-=4) {
                for(int i=0;i< 4;i++) {
                    // Four doublings multiply the accumulator by 16 before the next nibble is
                    // added; A through E fill doubleProjective's scratch slots, and while the
                    // accumulator is neutral it stays neutral.
                    itdTmp.doubleProjective(x3, y3, z3, outiszero, t, A, B, C, D, E);
                    tmp2 = itdTmp.u;
                    tmp3 = itdTmp.v;
                    tmp4 = itdTmp.z;
                    itdTmp.u = x3;
                    itdTmp.v = y3;
                    itdTmp.z = z3;
                    // doubleProjective may leave the buffers unwritten for a neutral input, so the
                    // flag, not the coordinates, decides what itdTmp is.
                    itdTmp.infinity = outiszero[0];
                    x3 = tmp2;
                    y3 = tmp3;
                    z3 = tmp4;
                }
                // getNibble(k, k2) picks the multiple to add, k being the word and k2 the offset
                // counted by these loops; if the last two nibbles are 2 and 11, the accumulator
                // goes 2P, then 32P after four doublings, then 43P = 0x2B·P.
                itdTmp.addProjective(x3, y3, z3, outiszero, tableItd[exp.getNibble(k, k2)], tmp1, A, B, C, D, E, F, G, t);
                tmp2 = itdTmp.u;
                tmp3 = itdTmp.v;
                tmp4 = itdTmp.z;
                itdTmp.u = x3;
                itdTmp.v = y3;
                itdTmp.z = z3;
                itdTmp.infinity = outiszero[0];
                x3 = tmp2;
                y3 = tmp3;
                z3 = tmp4;
            }
        }
        // Same normalisation and cleanup as powerTAB; after the swaps x3, y3, z3 are the spare
        // buffers, not the result's coordinates.
        itdTmp.toZ1();
        Arrays.fill(t, 0, 2 * intLength + 1, 0);
        tmp1.clear();
        A.clear();
        B.clear();
        C.clear();
        D.clear();
        E.clear();
        F.clear();
        G.clear();
        x3.clear();
        y3.clear();
        z3.clear();
        itd = itdTmp;
        itd.stale = true;
        return itd;
    }

    /**
     * Maps (u : v : z) back through the curve constants. With z = 1 it gives x = x0·(v + 1)/(v -
     * 1) + y0 and y = x0·u·(v + 1)/(v - 1), the inverse of the (x, y, curve) constructor's
     * mapping, since there (v + 1)/(v - 1) = (x - y0)/x0. scale ends as (v - z)·z, and x, y and
     * scale are replaced by new objects rather than updated in place.
     */
    private void toAffine() {
        long[] t = new long[2 * intLength + 1];
        BigIntr Mod = curve.getP();

        if(isNull()) {
            x = new BigIntr(BigIntr.ZERO, intLength);
            y = new BigIntr(BigIntr.ONE, intLength);
            scale = new BigIntr(BigIntr.ZERO, intLength);
            return;
        }
        //x = x0*(v + z)
        x = new BigIntr(v, intLength);
        BigIntr.addMod(x, x, z, Mod, intLength);
        BigIntr.mulMod(x, x, curve.getXConst(), Mod, curve.getOptFlag(), t, intLength);
        //Z = v - z
        BigIntr Z = new BigIntr(v, intLength);
        BigIntr.subMod(Z, Z, z, Mod, intLength);
        scale = new BigIntr(z, intLength);
        // One inversion of (v - z)·z covers both divisions; it needs v different from z mod p.
        BigIntr.mulMod(scale, Z, scale, Mod, curve.getOptFlag(), t, intLength);//Z' = (v - z)*z

        //(Z')^(-1)
        Z = scale.euclidInverse(Mod, intLength);
        //y = x*(Z')^(-1)
        y = new BigIntr(x, intLength);
        BigIntr.mulMod(y, y, Z, Mod, curve.getOptFlag(), t, intLength);
        //x = y*z + y0
        BigIntr.mulMod(x, y, z, Mod, curve.getOptFlag(), t, intLength);
        BigIntr.addMod(x, x, curve.getYConst(), Mod, intLength);
        //multiply on U coordinate
        BigIntr.mulMod(y, y, u, Mod, curve.getOptFlag(), t, intLength);
        //Mult with z
        Z = new BigIntr(z, intLength);
        // Both values get one more factor z, which changes nothing when z is one, as it is for the
        // results of powerTAB and powerHEX and after toZ1.
        BigIntr.mulMod(x, x, Z, Mod, curve.getOptFlag(), t, intLength);
        BigIntr.mulMod(y, y, Z, Mod, curve.getOptFlag(), t, intLength);
        stale = false;
    }
}
