/*
 * Holds the parameters of a twisted Edwards curve, all sized to the modulus's int length. It
 * checks that epsilon is ±1 mod p and records which sign it has. It also precomputes two
 * constants, (epsilon − delta)/4 and (delta + epsilon)/6 mod p, which are exposed with the sign
 * through package-private getters.
 */
package ru.ZalteVio.JCP.math;

public class TwistedEdwardsEllipticCurve extends EllipticCurve {
    private BigIntr epsilon;
    private int epsilonSign;
    private BigIntr delta;
    private BigIntr xConst;
    private BigIntr yConst;
    private static String EPSILON_ERROR = "Epsilon should be equal to +1 or to -1 mod p";
    public TwistedEdwardsEllipticCurve(BigIntr epsilon, BigIntr delta, BigIntr modulus, BigIntr order, int offset) {
        int length = modulus.getIntLength();
        BigIntr modEpsilon = new BigIntr(epsilon, length);
        // Epsilon is accepted if it equals 1, or if epsilon + 1 ≡ 0 mod p, meaning it equals p −
        // 1.
        if (!(modEpsilon.equals(new BigIntr(BigIntr.ONE, length))
                || modEpsilon.addCSP(new BigIntr(BigIntr.ONE, length), modulus, length).equals(new BigIntr(BigIntr.ZERO, length)))) {
            throw new IllegalArgumentException(EPSILON_ERROR);
        }
        // Any accepted epsilon other than exactly 1 gets sign −1.
        if (epsilon.equals(new BigIntr(BigIntr.ONE, length))) {
            this.epsilonSign = 1;
        } else {
            this.epsilonSign = -1;
        }
        this.epsilon = new BigIntr(epsilon, length);
        this.delta = new BigIntr(delta, length);
        this.modulus = new BigIntr(modulus, length);
        this.order = new BigIntr(order, length);
        BigIntr fourInverse = BigIntr.valueOf(4L).euclidInverse(modulus);
        BigIntr sixInverse = BigIntr.valueOf(6L).euclidInverse(modulus);
        // This scratch buffer of 2*length + 1 words holds the double-width product inside modMul
        // and is reused for both constants.
        long[] mod = new long[2 * length + 1];
        // xConst = (epsilon - delta) / 4 mod p
        this.xConst = new BigIntr(epsilon, length);
        BigIntr.modSub(this.xConst, this.xConst, this.delta, this.modulus, length);
        // Division mod p is done by multiplying by the inverse; for example, with p = 7 the
        // inverse of 4 is 2, since 4·2 = 8 ≡ 1.
        BigIntr.modMul(this.xConst, this.xConst, fourInverse, this.modulus, offset, mod, length);

        // yConst = (delta + epsilon) / 6 mod p
        this.yConst = new BigIntr(delta, length);
        BigIntr.modAdd(this.yConst, this.yConst, this.epsilon, this.modulus, length);
        BigIntr.modMul(this.yConst, this.yConst, sixInverse, this.modulus, offset, mod, length);
        this.offset = offset;
    }

    public BigIntr getDelta() {
        return this.delta;
    }

    int getEpsilonSign() {
        return epsilonSign;
    }

    BigIntr getXConst() {
        return xConst;
    }

    BigIntr getYConst() {
        return yConst;
    }
}
