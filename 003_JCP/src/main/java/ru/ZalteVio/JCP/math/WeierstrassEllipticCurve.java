package ru.ZalteVio.JCP.math;

/**
 * Кривая Вейерштрасса
 */
public class WeierstrassEllipticCurve extends EllipticCurve{
    private BigIntr a;
    private BigIntr b;

    /**
     * Each argument is wrapped in a new BigIntr, so the curve keeps its own objects for the
     * coefficients, modulus and order.
     */
    public WeierstrassEllipticCurve(BigIntr a, BigIntr b, BigIntr modulus, BigIntr order, int offset) {
        this.a = new BigIntr(a);
        this.b = new BigIntr(b);
        this.modulus = new BigIntr(modulus);
        this.order = new BigIntr(order);
        this.offset = offset;
    }

    /**
     * @return коэффициент a уравнения кривой y^2 = x^3 + a*x + b
     */
    public BigIntr getA() {
        return a;
    }

    /**
     * @return коэффициент b уравнения кривой y^2 = x^3 + a*x + b
     */
    public BigIntr getB() {
        return b;
    }
}
