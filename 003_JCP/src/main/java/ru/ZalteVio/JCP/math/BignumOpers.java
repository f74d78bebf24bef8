/*
 * Unsigned multi-word arithmetic on little-endian arrays of 32-bit words (index 0 least
 * significant), offered twice: over int[] words, and over long[] arrays whose entries each hold
 * one unsigned 32-bit word. Comparison, shifting and size trimming feed a normalized long
 * division, ndiv, which returns quotient and remainder through caller-supplied arrays.
 * montgomeryMultiply and reduceMod choose Montgomery form under the same test (odd inverse word
 * and a size of 8, 16 or 32 words). modPow chains them: it converts into that form, squares and
 * multiplies along the exponent with a 5-bit window, then converts back. Temporary buffers have a
 * fixed MAX_N or 34 words, which bounds operand sizes.
 */
package ru.ZalteVio.JCP.math;

import java.util.Arrays;

public class BignumOpers {
    /**
     * Length of the scratch buffers in ndiv and reduceMod. The dividend's significant words plus
     * one spare word, which u[m] and the left shift write, must fit. For reduceMod at 32 words
     * that is 2*32+1+1 = 66.
     */
    public static final int MAX_N = 68;

    private BignumOpers() {
    }

    /**
     * Compares a (first n words) with b (first m words) as unsigned numbers, returning 1, -1 or 0.
     * Words of the longer operand above the shorter length are checked first, and any nonzero one
     * decides the result. Those loops leave n equal to m, so the last loop walks the shared words
     * from the top down. Example: a = {5, 0, 1}, n = 3, b = {7}, m = 1: a[2] is nonzero, so the
     * result is 1 although 5 < 7.
     */
    public static int comp(int[] a, int[] b, int n, int m) {
        n--;
        m--;
        int res = 0;
        while (n > m) {
            if (a[n--] != 0) {
                res = 1;
                break;
            }
        }
        if (res == 0) {
            while (m > n) {
                if (b[m--] != 0) {
                    res = -1;
                    break;
                }
            }
            if (res == 0) {
                while (n >= 0) {
                    if (a[n] != b[n]) {
                        // A word with its top bit set is negative as an int, so both are widened
                        // to unsigned longs first; 0x80000000 must rank above 1.
                        res = (toUnsignedLong(a[n]) > toUnsignedLong(b[n]) ? 1 : -1);
                        break;
                    }
                    n--;
                }
            }
        }
        return res;
    }

    /**
     * Same scan as the int[] overload. The entries are non-negative longs below 2^32, so plain
     * signed comparison orders them correctly.
     */
    public static int comp(long[] a, long[] b, int n, int m) {
        n--;
        m--;
        int res = 0;
        while (n > m) {
            if (a[n--] != 0) {
                res = 1;
                break;
            }
        }
        if (res == 0) {
            while (m > n) {
                if (b[m--] != 0) {
                    res = -1;
                    break;
                }
            }
            if (res == 0) {
                while (n >= 0) {
                    if (a[n] != b[n]) {
                        res = (a[n] > b[n] ? 1 : -1);
                        break;
                    }
                    n--;
                }
            }
        }

        return res;
    }

    /**
     * Shifts the n-word number right by b bits in place, for b in 1..31; ndiv calls it only when
     * its shift is positive. Each output word takes the high bits of its own word and the low b
     * bits of the next one. xi holds the next word's original value, read before the following
     * step overwrites that slot. Example: {0x00000001, 0x00000003} with b = 1 becomes {0x80000000,
     * 0x00000001}.
     */
    static void shiftRightBits(int[] x, int n, int b) {
        int bb = 32 - b;
        int xi = x[0];
        for (int i = 0; i < n - 1; i++) {
            int xii = xi;
            xi = x[i + 1];
            x[i] = (xi << bb) | (xii >>> b);
        }
        // The top word takes in zeros from above through the unsigned shift.
        x[n - 1] >>>= b;
    }

    // words are stored as unsigned 32-bit values in longs
    private static void shiftRightBits(long[] x, int n, int b) {
        // Same word-pair combination as the int[] overload, done on each entry's low 32 bits
        // through int casts.
        int bb = 32 - b;
        int xi = (int) x[0];
        for (int i = 0; i < n - 1; i++) {
            int xii = xi;
            xi = (int) x[i + 1];
            // The int result is sign-extended when widened to long; shifting left and then
            // unsigned right by 32 clears the upper half, so the entry stays in 0..2^32-1.
            x[i] = (((long) ((xi << bb) | (xii >>> b))) << 32) >>> 32;

        }

        x[n - 1] = ((x[n - 1] >>> b) << 32) >>> 32;
    }

    /**
     * Shifts the n-word number right by exactly one bit, carrying each word's low bit into the top
     * of the word below. The top word uses the arithmetic shift, so its highest bit is repeated
     * rather than cleared.
     */
    static void shiftRightOne(int[] x, int n, int b) {
        int xi = x[0];
        for (int i = 0; i < n - 1; i++) {
            int xii = xi;
            xi = x[i + 1];
            x[i] = (xi << (32 - 1)) | (xii >>> 1);
        }
        x[n - 1] >>= 1;
    }

    /**
     * Shifts the n-word number left by b bits and stores the bits pushed out of the top into x[n],
     * so x needs n+1 entries. The loop runs from the top down so that each word is read before the
     * pass writes over it. Example: n = 1, x[0] = 0x80000001, b = 1 gives x[1] = 1 and x[0] = 2.
     */
    private static void shiftLeftBits(int[] x, int n, int b) {
        // The guard matters for b of 0: bb would be 32, and Java masks int shift counts to five
        // bits, so xi >>> 32 would return xi instead of 0.
        if (n == 0 || b == 0) {
            return;
        }
        int bb = 32 - b;
        int xi = 0;
        for (int i = n - 1; i >= 0; i--) {
            int xm1 = xi;
            xi = x[i];
            x[i + 1] = (xm1 << b) | (xi >>> bb);
        }
        x[0] <<= b;
    }

    // words are stored as unsigned 32-bit values in longs
    private static void shiftLeftBits(long[] x, int n, int b) {
        // Mirrors the int[] overload. x[n] is written here too, and every stored entry is masked
        // back to 32 bits.
        if (n == 0 || b == 0) {
            return;
        }
        int bb = 32 - b;
        int xi = 0;
        for (int i = n - 1; i >= 0; i--) {
            int xm1 = xi;
            xi = (int) x[i];
            long a = (((long) ((xm1 << b) | (xi >>> bb))) << 32) >>> 32;
            x[i + 1] = a;
        }

        // x[0] << b can carry bits past bit 31. The mask keeps only the low word, because those
        // bits have already gone into x[1].
        x[0] = ((x[0] << b) << 32) >>> 32;
    }

    /**
     * Returns the number of significant bits of w read as unsigned, found by binary search over
     * powers of two: 0 yields 0, and any negative w (top bit set) yields 32. Example: w = 5 is
     * below 8, not below 2 and not below 4, giving 3. Callers use 32 - bitLength(d) as the
     * normalization shift.
     */
    static int bitLength(int w) {
        if (w < (1 << 15)) {
            if (w < (1 << 7)) {
                if (w < (1 << 3)) {
                    if (w < (1 << 1))
                        return (w < (1 << 0) ? (w < 0 ? 32 : 0) : 1);
                    else
                        return (w < (1 << 2) ? 2 : 3);
                } else {
                    if (w < (1 << 5))
                        return (w < (1 << 4) ? 4 : 5);
                    else
                        return (w < (1 << 6) ? 6 : 7);
                }
            } else {
                if (w < (1 << 11)) {
                    if (w < (1 << 9))
                        return (w < (1 << 8) ? 8 : 9);
                    else
                        return (w < (1 << 10) ? 10 : 11);
                } else {
                    if (w < (1 << 13))
                        return (w < (1 << 12) ? 12 : 13);
                    else
                        return (w < (1 << 14) ? 14 : 15);
                }
            }
        } else {
            if (w < (1 << 23)) {
                if (w < (1 << 19)) {
                    if (w < (1 << 17))
                        return (w < (1 << 16) ? 16 : 17);
                    else
                        return (w < (1 << 18) ? 18 : 19);
                } else {
                    if (w < (1 << 21))
                        return (w < (1 << 20) ? 20 : 21);
                    else
                        return (w < (1 << 22) ? 22 : 23);
                }
            } else {
                if (w < (1 << 27)) {
                    if (w < (1 << 25))
                        return (w < (1 << 24) ? 24 : 25);
                    else
                        return (w < (1 << 26) ? 26 : 27);
                } else {
                    if (w < (1 << 29))
                        return (w < (1 << 28) ? 28 : 29);
                    else
                        return (w < (1 << 30) ? 30 : 31);
                }
            }
        }
    }

    /**
     * Returns the index of the highest nonzero word among the first n, plus one, or 0 when all of
     * them are zero. Example: {3, 0, 7, 0, 0} with n = 5 gives 3.
     */
    public static int getRealSize(int[] x, int n) {
        int res = 0;
        while (--n >= 0) {
            if (x[n] != 0) {
                res = n + 1;
                break;
            }
        }
        return res;
    }

    /**
     * Same scan for long[] entries.
     */
    public static int getRealSize(long[] x, int n) {
        int res = 0;
        while (--n >= 0) {
            if (x[n] != 0) {
                res = n + 1;
                break;
            }
        }
        return res;
    }

    /**
     * Subtracts x times the n-word number b from a, starting at a[ci], and returns the word still
     * owed above a[ci+n-1]. Each step forms z = b[i]*x + carry. z is at most 2^64 - 2^32, so >>>
     * reads its high half correctly even when z is negative as a long. The step subtracts z's low
     * word and carries z's high word plus the borrow.
     */
    private static int multiplySubtractRow(int[] a, int[] b, int x, int n, int ci) {
        long xx = toUnsignedLong(x);
        long c = 0;
        for (int i = 0; i < n; i++) {
            long ii = toUnsignedLong(b[i]);
            long z = ii * xx + c;
            long t = toUnsignedLong(a[ci]) - toUnsignedLong((int) z);
            a[ci++] = (int) t;
            int t2 = (int) t;
            int z2 = (int) z;
            // The borrow test works because t2 = a - low(z) mod 2^32, and t2 + low(z) exceeds
            // 2^32-1 exactly when the subtraction wrapped. Example: a[ci] = 1 and low(z) = 3 give
            // t2 = 0xFFFFFFFE, which is above ~3 = 0xFFFFFFFC, so 1 is borrowed.
            c = ((z >>> 32) + (toUnsignedLong(t2) > toUnsignedLong(~z2) ? 1 : 0));
        }
        return (int) c;
    }

    /**
     * Same row step on long[] words; x must already be masked to 32 bits.
     */
    private static int multiplySubtractRow(long[] a, long[] b, long x, int n, int ci) {
        long c = 0;
        for (int i = 0; i < n; i++) {
            long t;
            long ii = (b[i]);
            long z = (ii * x + c);
            t = (a[ci] - z);
            // a[ci] - z may be negative. The mask stores only its low 32 bits, and the borrow is
            // recovered from t2 below.
            a[ci] = ((t << 32) >>> 32);
            ci++;

            int t2 = (int) t;
            int z2 = (int) z;
            c = ((z >>> 32) + (toUnsignedLong(t2) > toUnsignedLong(~z2) ? 1 : 0));

        }
        return (int) c;
    }

    /**
     * Adds the first n words of a into b starting at b[ci], storing each sum's low word and
     * passing its high bit on. The last carry is returned, not stored. Each sum is at most
     * 2*(2^32-1)+1, so the long never overflows.
     */
    private static int addInPlace(int[] a, int n, int[] b, int ci) {
        long c = 0;
        for (int i = 0; i < n; i++) {
            c += toUnsignedLong(a[i]) + toUnsignedLong(b[i + ci]);
            b[i + ci] = (int) c;
            c >>>= 32;
        }
        return (int) c;
    }

    /**
     * Same addition for long[] words.
     */
    private static int addInPlace(long[] a, int n, long[] b, int ci) {
        long c = 0;
        for (int i = 0; i < n; i++) {
            c += a[i] + b[i + ci];
            b[i + ci] = ((c << 32) >>> 32);
            c = c >>> 32;
        }
        return (int) c;
    }


    // divides x by the single word d: quotient goes to q, remainder to x[0]
    private static void divideWords(int[] x, int n, int d, int[] q) {
        long dd = toUnsignedLong(d);
        int r = 0;
        boolean stopped = false;

        // A one-word dividend is divided directly in 64-bit arithmetic, where both operands are
        // non-negative.
        if (n == 1) {
            final long xx0 = toUnsignedLong(x[0]);
            long qq0 = (xx0 / dd);
            q[0] = (int) qq0;
            x[0] = (((int) (xx0 - qq0 * dd)));
            return;
        }

        // shift is read only at the end, to choose how the remainder is stored.
        int shift = 32 - bitLength(d);
        long xx = toUnsignedLong(r = x[n - 1]);
        int nn = n - 1;
        // If the top word is below d, the quotient's top word is 0 and the whole word becomes the
        // running remainder r.
        if (xx < dd) {
            q[nn--] = 0;
        } else {
            q[nn--] = (int) (xx / dd);
            xx = toUnsignedLong(r = (int) (xx - q[nn + 1] * dd));
        }
        long nq;
        int rr;
        int i = 0;
        // Each pass joins the remainder r, always below d, with the next lower word into xx =
        // r*2^32 + x[nn]. It divides by d and writes quotient words from the top down.
        while (++i < n) {
            xx <<= 32;
            xx |= toUnsignedLong(x[nn]);
            // Because r < d, xx is below d*2^32. For d of 2^31 or more, xx can reach 2^63 and read
            // as negative, where Java's signed division would give the wrong result.
            if (xx >= 0) {
                nq = (int) (xx / dd);
                rr = (int) (xx - nq * dd);
            } else {
                dd = toUnsignedLong(d);
                // dd of 1 is excluded because the halving below would then divide by dd >>> 1 = 0.
                if (dd == 1) {
                    stopped = true;
                    break;
                }
                // Halving both operands gives an estimate that is off by a little in either
                // direction, and the two loops correct it; r1 wraps, but the true difference is
                // small. Example: d = 0x80000001, xx = 2^63: q1 = 2^62 / 2^30 = 2^32 and r1 =
                // -2^32. Two additions of d give q1 = 2^32 - 2 and r1 = 2, and (2^32 - 2)(2^31 +
                // 1) + 2 = 2^63.
                long q1 = (xx >>> 1) / (dd >>> 1);
                long r1 = xx - q1 * dd;
                while (r1 < 0) {
                    r1 += dd;
                    q1--;
                }

                for (; r1 >= dd; q1++)
                    r1 -= dd;

                nq = (int) q1;
                rr = (int) r1;
            }
            q[nn--] = (int) nq;
            xx = toUnsignedLong(r = rr);
        }

        // When shift > 0, d is below 2^31 and r < d, so int % works on non-negative values.
        // Otherwise d is negative as an int and r is stored directly.
        if (!stopped) {
            if (shift > 0) {
                x[0] = r % d;
            } else {
                x[0] = r;
            }
        }
    }

    // divides x by the single word d: quotient goes to q, remainder to x[0]
    private static void divideWords(long[] x, int n, int d, long[] q) {
        // Same algorithm as the int[] overload. The dividend's entries are non-negative longs, so
        // they are OR-ed into xx without widening, and each quotient word is masked to 32 bits.
        long dd = toUnsignedLong(d);
        int r = 0;
        boolean stopped = false;

        if (n == 1) {
            final long xx0 = x[0];
            long qq0;
            q[0] = (((qq0 = xx0 / dd) << 32) >>> 32);
            long _x0;
            x[0] = ((_x0 = (int) (xx0 - qq0 * dd)) << 32) >>> 32;
            return;
        }

        int shift = 32 - bitLength(d);
        long xx = toUnsignedLong(r = (int) x[n - 1]);
        int nn = n - 1;
        if (xx < dd) {
            q[nn--] = 0;
        } else {
            q[nn--] = (((long) (xx / dd) << 32) >>> 32);
            xx = toUnsignedLong(r = (int) (xx - q[nn + 1] * dd));
        }
        long nq;
        int rr;
        int i = 0;
        while (++i < n) {
            xx <<= 32;
            xx |= x[nn];
            if (xx >= 0) {
                nq = (int) (xx / dd);
                rr = (int) (xx - nq * dd);
            } else {
                dd = toUnsignedLong(d);
                if (dd == 1) {
                    stopped = true;
                    break;
                }
                long q1 = (xx >>> 1) / (dd >>> 1);
                long r1 = xx - q1 * dd;
                while (r1 < 0) {
                    r1 += dd;
                    q1--;
                }
                while (r1 >= dd) {
                    r1 -= dd;
                    q1++;
                }

                nq = (int) q1;
                rr = (int) r1;
            }
            q[nn--] = (nq << 32) >>> 32;
            xx = toUnsignedLong(r = rr);
        }

        if (!stopped) {
            if (shift > 0) {
                x[0] = ((long) (r % d) << 32) >>> 32;
            } else {
                x[0] = ((long) r << 32) >>> 32;
            }
        }
    }

    // Long division of a by b; adding MIN_VALUE to both sides turns signed comparisons into unsigned ones.
    public static void ndiv(int[] q, int[] r, int[] a, int[] b, int ri, int qn, int an, int bn) {
        // Divides a (an words) by b (bn words). The remainder goes to r starting at ri, and when q
        // is non-null, qn quotient words go to q. Only b's significant words count, so leading
        // zero words do not change the division.
        int n = getRealSize(b, bn);
        if (n == 0) {
            throw new ArithmeticException("Division By Zero");
        }
        // When a < b the quotient is 0 and a is the remainder: min(an, bn) words are copied and
        // padded with zeros up to bn. q is not written on this path.
        int cc = comp(a, b, an, n);
        if (cc < 0) {
            System.arraycopy(a, 0, r, ri, (an < bn ? an : bn));
            if (an < bn) {
                Arrays.fill(r, ri + an, ri + bn, 0);
            }
            return;
        }

        // Equal operands give quotient 1 and remainder 0 over bn words.
        if (cc == 0) {
            Arrays.fill(r, ri, ri + bn, 0);
            if (q != null) {
                q[0] = 1;
                Arrays.fill(q, 1, qn, 0);
            }
            return;
        }

        int m = getRealSize(a, an);
        // v holds the divisor, u the dividend plus its extra top word, and qq the quotient. Fresh
        // arrays start at zero, so quotient words skipped below stay 0.
        final int[] v = new int[MAX_N];
        final int[] u = new int[MAX_N];
        final int[] qq = new int[MAX_N];

        System.arraycopy(b, 0, v, 0, n);
        System.arraycopy(a, 0, u, 0, m);

        // A one-word divisor goes to divideWords, which leaves the remainder in u[0]; one
        // remainder word is stored.
        if (n == 1) {
            divideWords(u, m, v[0], qq);
            r[ri] = ((u[0]) << 32) >>> 32;
            if (q != null) {
                System.arraycopy(qq, 0, q, 0, qn);
            }
            return;
        }

        // normalize so that the top word of the divisor has its high bit set
        int shift = 32 - bitLength(v[n - 1]);
        // u[m] receives the bits the left shift pushes out of u's top word. It is also the first
        // uj the loop reads, at j = m - n.
        u[m] = 0;
        if (shift > 0) {
            shiftLeftBits(v, n, shift);
            shiftLeftBits(u, m, shift);
        }

        // After the shift vn is at least 2^31, which keeps each estimated quotient word at most
        // two above the true one. vn and vn_1 are the two top divisor words used for that
        // estimate.
        long vn = toUnsignedLong(v[n - 1]);
        int vn_1 = v[n - 2];

        long nq;
        long t;
        int rr;
        // Each pass with index j divides the n+1 words u[j..j+n] by v to produce qq[j], leaving
        // the partial remainder in u[j..j+n-1]. There are m - n + 1 passes. Example: m = 5, n = 2
        // gives j = 3, 2, 1, 0.
        int j = m - n;
        for (; j >= 0; j--) {
            int tt;
            int uj = (int) u[j + n];
            boolean b1 = false;
            tt = uj + (int) 0x80000000L;
            int ujn_1 = (int) u[j + n - 1];
            // uj never exceeds vn, because the window above u[j] is a remainder below v. When they
            // are equal, the two-word estimate would reach 2^32, so nq is capped at 2^32 - 1 (-1
            // as an int) and rr = uj + ujn_1 is its matching remainder. b1 records that this sum
            // wrapped past 32 bits; the refinement test is then skipped.
            if (uj == (int) vn) {
                tt = uj + (int) 0x80000000L;
                nq = -1;
                rr = uj + ujn_1;
                b1 = (rr + (int) 0x80000000L < tt);
            } else {
                // Otherwise uj < vn, so the quotient of t = uj*2^32 + ujn_1 by vn is below 2^32. t
                // reads as negative once it reaches 2^63, hence the halved division with
                // correction loops, as in divideWords.
                t = uj;
                t <<= 32;
                t += toUnsignedLong(ujn_1);
                if (t >= 0) {
                    nq = (int) (t / vn);
                    rr = (int) (t - nq * vn);
                } else {
                    vn = toUnsignedLong(v[n - 1]);
                    if (vn == 1) {
                        nq = (int) t;
                        rr = 0;
                    } else {
                        long q1 = (t >>> 1) / (vn >>> 1);
                        long r1 = t - q1 * vn;
                        while (r1 < 0) {
                            r1 += vn;
                            q1--;
                        }

                        for (; r1 >= vn; q1++) {
                            r1 -= vn;
                        }

                        nq = (int) q1;
                        rr = (int) r1;
                    }
                }
            }

            // nq of 0 means uj is 0 and ujn_1 < vn, so nothing needs subtracting and qq[j] keeps
            // its zero.
            if (nq == 0) {
                continue;
            } else if (!b1) {
                int z2 = (int) u[j + n - 2];
                t = (toUnsignedLong(rr) << 32) | toUnsignedLong(z2);
                int x2 = vn_1;
                int yn = (int) nq;
                if (toUnsignedLong(x2) * toUnsignedLong(yn) + Long.MIN_VALUE > t + Long.MIN_VALUE) {
                    nq--;
                    int td = (int) (toUnsignedLong(rr) + vn);
                    // The second correction is tried only if rr + vn did not wrap, that is, when
                    // td read as unsigned is still at least vn.
                    if (toUnsignedLong(td) >= vn &&
                            toUnsignedLong(vn_1) * toUnsignedLong((int) nq) + Long.MIN_VALUE > (toUnsignedLong(td) << 32) + toUnsignedLong(z2) + Long.MIN_VALUE) {
                        nq--;
                    }
                }
            }
            // The row subtraction touches only u[j..j+n-1]. The window's top word is settled by
            // comparing the returned borrow c with the saved uj, so the slot is cleared first.
            u[j + n] = 0;
            int c = multiplySubtractRow(u, v, (int) nq, n, j);
            tt = c + (int) 0x80000000L;
            // A borrow above uj means nq was one too large and the window went negative. v is then
            // added back over n+1 words and nq is lowered by one; v[n] is zero, since the left
            // shift put only zero bits there.
            if (tt > uj + (int) 0x80000000L) {
                addInPlace(v, n + 1, u, j);
                nq--;
            }
            qq[j] = (int) nq;
        }
        // Shifting the remainder back right by the same amount undoes the normalization; the
        // quotient needs no adjustment.
        if (shift > 0) {
            shiftRightBits(u, n, shift);
        }

        // n words of remainder, the divisor's significant length, go to r at ri.
        System.arraycopy(u, 0, r, ri, n);
        if (q != null) {
            System.arraycopy(qq, 0, q, 0, qn);
        }
    }


    // Long division of a by b; adding MIN_VALUE to both sides turns signed comparisons into unsigned ones.
    public static void ndiv(long[] q, long[] r, long[] a, long[] b, int ri, int qn, int an, int bn) {
        // Same steps as the int[] overload over long[] words. Values are cast to int for the
        // 32-bit arithmetic and masked back to 0..2^32-1 before each store.
        int n = getRealSize(b, bn);
        if (n == 0) {
            throw new ArithmeticException("Division By Zero");
        }
        int cc = comp(a, b, an, n);
        if (cc < 0) {
            System.arraycopy(a, 0, r, ri, (an < bn ? an : bn));
            if (an < bn) {
                Arrays.fill(r, ri + an, ri + bn, 0);
            }
            return;
        }

        if (cc == 0) {
            Arrays.fill(r, ri, ri + bn, 0);
            if (q != null) {
                q[0] = 1;
                Arrays.fill(q, 1, qn, 0);
            }
            return;
        }

        int m = getRealSize(a, an);
        final long[] v = new long[MAX_N];
        final long[] u = new long[MAX_N];
        final long[] qq = new long[MAX_N];
        System.arraycopy(b, 0, v, 0, n);
        System.arraycopy(a, 0, u, 0, m);


        if (n == 1) {
            divideWords(u, m, (int) v[0], qq);
            long t;
            r[ri] = ((t = u[0]) << 32) >>> 32;
            if (q != null) {
                System.arraycopy(qq, 0, q, 0, qn);
            }
            return;
        }

        // normalize so that the top word of the divisor has its high bit set
        int shift = 32 - bitLength((int) v[n - 1]);
        u[m] = 0;
        if (shift > 0) {
            shiftLeftBits(v, n, shift);
            shiftLeftBits(u, m, shift);
        }


        long vn = toUnsignedLong((int) v[n - 1]);
        int vn_1 = (int) v[n - 2];
        long nq;
        long t;
        int rr;
        int j = m - n;
        for (; j >= 0; j--) {
            int uj = (int) u[j + n];
            boolean b1 = false;
            if (uj == (int) vn) {
                nq = -1;
                rr = (uj + (int) u[j + n - 1]);
                if (rr + (int) 0x80000000L < uj + (int) 0x80000000L)
                    b1 = true;
            } else {
                t = uj;
                t <<= 32;
                t += toUnsignedLong((int) u[j + n - 1]);
                if (t >= 0) {
                    nq = (int) (t / vn);
                    rr = (int) (t - nq * vn);
                } else {
                    vn = toUnsignedLong((int) v[n - 1]);
                    if (vn == 1) {
                        nq = (int) t;
                        rr = 0;
                    } else {
                        long q1 = (t >>> 1) / (vn >>> 1);
                        long r1 = t - q1 * vn;
                        while (r1 < 0) {
                            r1 += vn;
                            q1--;
                        }
                        while (r1 >= vn) {
                            r1 -= vn;
                            q1++;
                        }
                        nq = (int) q1;
                        rr = (int) r1;

                    }
                }
            }

            if (nq == 0) {
                continue;
            } else if (!b1) {
                long z2 = u[j + n - 2];
                t = (toUnsignedLong(rr) << 32) | z2;
                int x2 = vn_1;
                int yn = (int) nq;
                if (toUnsignedLong(x2) * toUnsignedLong(yn) + Long.MIN_VALUE > t + Long.MIN_VALUE) {
                    nq--;
                    int td = rr + (int) vn;
                    if (toUnsignedLong(td) >= (vn) &&
                            toUnsignedLong(vn_1) * toUnsignedLong((int) nq) + Long.MIN_VALUE > ((toUnsignedLong(td) << 32) | z2) + Long.MIN_VALUE) {
                        nq--;
                    }

                }
            }
            u[j + n] = 0;
            // nq is masked so multiplySubtractRow receives an unsigned word; a capped estimate of
            // -1 becomes 0xFFFFFFFF.
            int c = multiplySubtractRow(u, v, ((nq) << 32) >>> 32, n, j);
            if ((c + (int) 0x80000000L) > (uj + (int) 0x80000000L)) {
                addInPlace(v, n + 1, u, j);
                nq--;
            }
            qq[j] = ((nq) << 32) >>> 32;
        }
        if (shift > 0) {
            shiftRightBits(u, n, shift);
        }

        System.arraycopy(u, 0, r, ri, n);
        if (q != null) {
            System.arraycopy(qq, 0, q, 0, qn);
        }
    }


    /**
     * Adds b's first len words into a at a word offset, storing the sums into r at the same offset
     * and returning the last carry. c holds the full sum, so c >>> 32 is the carry into the next
     * word.
     */
    static int addWithOffset(int[] r, int[] a, int[] b, int offset, int len) {
        long c = 0;
        for (int i = 0; i < len; i++) {
            c = toUnsignedLong(a[i + offset]) + toUnsignedLong(b[i]) + (c >>> 32);
            r[i + offset] = (int) c;
        }
        return (int) (c >>> 32);
    }


    /**
     * Writes the value 1 into the first size words of r.
     */
    private static void setOne(int[] r, int offset, int m, int size) {
        r[0] = 1;
        Arrays.fill(r, 1, size, 0);
    }

    // Montgomery product for odd mi and sizes 8/16/32, otherwise a plain product reduced by ndiv
    static void montgomeryMultiply(int[] r, int[] a, int[] b, int[] m, int ri, int ai, int bi, int mi, int size) {
        // Montgomery path: t collects a*b one word of b at a time. Each of the n+1 rounds adds
        // u*m, with u chosen to clear t's lowest word, then shifts t down one word. The result is
        // a*b*2^(-32(n+1)) mod m, matching the factor 2^(32(size+1)) that reduceMod applies,
        // provided mi is -m[0]^-1 mod 2^32 as modInverseWord returns.
        if ((mi & 1) != 0 && (size == 8 || size == 32 || size == 16)) {
            final int n = size;
            int[] m0 = m;
            int xi = ai;
            int yi = bi;
            int i, j;
            long c;

            // At most n+1 = 33 words of t are used.
            int[] t = new int[35];
            int u;

            Arrays.fill(t, 0, n + 1, 0);
            // The last round, i = n, only reduces and adds no product row.
            for (i = 0; i < n + 1; i++) {
                if (i < n) {
                    c = 0;
                    int bigU = b[i + yi];
                    for (j = 0; j < n; j++) {
                        long xx = toUnsignedLong(a[j + xi]);
                        c = xx * toUnsignedLong(bigU) + toUnsignedLong(t[j]) + (c >>> 32);
                        t[j] = (int) c;
                    }
                    int bb = (int) (c >>> 32);
                    // The product row's final carry joins the spare top word t[n].
                    t[n] += bb;
                }
                // u = t[0]*mi mod 2^32 makes t[0] + u*m[0] divisible by 2^32. Example: m[0] = 3
                // gives mi = 0x55555555; for t[0] = 1, u = 0x55555555 and 3*u + 1 = 2^32.
                c = toUnsignedLong(t[0]) * toUnsignedLong(mi);
                long cc = ((c << 32) >>> 32);
                u = (int) cc;
                // The first sum's low word is zero by that choice, so only its carry is kept. Each
                // later sum lands one slot lower, dividing t by 2^32.
                c = toUnsignedLong(m0[0]) * toUnsignedLong(u) + toUnsignedLong(t[0]);
                int ii = 1;
                for (; ii < n; ii++) {
                    c = toUnsignedLong(m0[ii]) * toUnsignedLong(u) + toUnsignedLong(t[ii]) + (c >>> 32);
                    t[ii - 1] = (int) c;
                }
                c = toUnsignedLong(t[n]) + (c >>> 32);
                t[n - 1] = (int) c;
                t[n] = (int) (c >>> 32);
            }
            // A nonzero top word means t is at least 2^(32n), which exceeds m, so m is subtracted
            // once over n words and the top word's borrow goes with it. The loop below then brings
            // t under m.
            if (t[n] != 0) {
                subtractInPlace(t, t, m0, n);
            }
            while (comp(t, m0, n, n) >= 0) {
                subtractInPlace(t, t, m0, n);
            }

            // t is longer than n, so exactly n words are copied to r at ri.
            copyPadded(r, t, ri, 0, n);
            return;

        }

        // Plain path: the full 2*size-word product a*b goes into t, and ndiv reduces it mod m into
        // r at ri, with no Montgomery factor. reduceMod's plain branch matches this by leaving
        // values unscaled.
        int[] x = a, y = b, m0 = m;
        int[] t = new int[size + size + 2];
        int[] c = new int[34 + 1];
        final int xLen = size, mLen = size;
        int xi = ai, yi = bi;
        // 8 words at offset 0 are multiplied by BignumOpFix.mulSet256 instead of the row loop.
        if (size == 8 && mLen == 8 && xi == 0 && yi == 0) {
            BignumOpFix.mulSet256(t, x, y);
        } else {
            int z = 0;
            Arrays.fill(t, 0, xLen + mLen, 0);
            // Schoolbook multiplication: each word y0 of b times a gives an xLen+1-word row in c,
            // which is added into t shifted up by z words.
            for (z = 0; z < mLen; z++) {
                final int y0 = y[z + yi];
                // c = x * y0, carry word in c[xLen]
                long carry = 0;
                int end = xLen + xi;
                for (int k = xi; k < end; k++) {
                    // carry + x*y0 is at most (2^32-1)^2 + 2^32-1 = 2^64 - 2^32, so it fits in 64
                    // unsigned bits and >>> extracts the carry.
                    long p = carry + toUnsignedLong(x[k]) * toUnsignedLong(y0);
                    c[k - xi] = (int) p;
                    carry = p >>> 32;
                }
                c[xLen] = (int) carry;
                addWithOffset(t, t, c, z, xLen + 1);
            }
        }

        // The 2*size-word dividend plus ndiv's spare word must fit in MAX_N.
        ndiv(null, r, t, m0, ri, size, size + size, size);
    }

    /**
     * Computes x^e mod m into r (size words), scanning the len2 words of e from the most
     * significant bit down. It returns 0 if the first size words of m are all zero, and 1
     * otherwise.
     */
    static int modPow(int[] r, int[] x, int[] e, int[] m, int len2, int size) {
        // w[k] weights the k-th bit of a 5-bit window below its leading 1: 8, 4, 2, 1 for k =
        // 2..5. A window 1abcd ends with wgtop = 8a + 4b + 2c + d and needs x^(16 + wgtop), which
        // is slot wgtop.
        int[] w = {0, 0, 1 << 3, 1 << 2, 1 << 1, 1 << 0};
        int xLen = size;
        int wbits, winv;
        int i, j, wgtop, foundone;
        // 34-word slots: slots 0..15 hold x^16..x^31, slot 16 holds x (Montgomery form)
        int[] ti = new int[34 * 17];

        int i0 = xLen - 1;
        for (; i0 >= 0; i0--) {
            if (m[i0] != 0) {
                break;
            }
        }

        if (i0 < 0) {
            return 0;
        }

        setOne(r, 0, 0, size);

        // For an even m, winv is 0, which sends reduceMod and montgomeryMultiply down their plain
        // branches together.
        winv = modInverseWord(m[0]);
        // Slot 16 receives x and r receives 1, both in working form. r starts as one so that the
        // tail case in the loop can multiply it by x before any window has set it.
        reduceMod(ti, x, m, 34 * 16, winv, size);
        reduceMod(r, r, m, 0, winv, size);
        final int mi = winv;
        // Slot 0 becomes x^2, and three squarings in place make it x^16; each later slot is the
        // previous one times x.
        multiplyMod(ti, ti, m, 34 * 16, mi, size);
        multiplyMod(ti, ti, m, 0, mi, size);
        multiplyMod(ti, ti, m, 0, mi, size);
        multiplyMod(ti, ti, m, 0, mi, size);
        for (i = 1; i < 16; i++) {
            montgomeryMultiply(ti, ti, ti, m, i * 34, (i - 1) * 34, 34 * 16, mi, size);
        }
        wgtop = 0;
        foundone = 1;
        wbits = 0;
        // foundone stays nonzero until r first receives a window value, and until then squaring r
        // is skipped.
        for (i = len2 - 1; i >= 0; i--) {
            for (j = 31; j >= 0; j--) {
                // r is squared once per exponent bit, so over a 5-bit window it is raised to the
                // 32nd power before that window's multiplication.
                if (foundone == 0)
                    multiplyMod(r, r, m, 0, winv, size);
                if ((e[i] & (1 << j)) != 0) {
                    // A 1 bit outside a window opens one, and its leading 1 stands for 16.
                    if (wbits == 0) {
                        wbits = 1;
                        wgtop = 0;
                        // A window opened in the last four bits of e[0] could not reach 5 bits.
                        // From there r is multiplied by x (slot 16) for each 1 bit and squared for
                        // each bit, as in plain binary exponentiation.
                        if (i == 0 && j < 4) {
                            montgomeryMultiply(r, r, ti, m, 0, 0, 34 * 16, mi, size);
                            foundone = 0;
                            wbits = 0;
                        }
                    } else {
                        wbits++;
                        wgtop += w[wbits];
                    }
                } else if (wbits > 0)
                    wbits++;
                // A full window is copied from the table if it is the first, and otherwise
                // multiplied into r. Example: e = 53 (binary 110101): the window opens at bit 5
                // and closes at bit 1 with wgtop = 10, so r = x^26. Bit 0 squares r to x^52, then
                // the tail case multiplies by x, giving x^53.
                if (wbits == 5) {
                    if (foundone != 0)
                        copyPadded(r, ti, 0, wgtop * 34, size);
                    else {
                        montgomeryMultiply(r, r, ti, m, 0, 0, wgtop * 34, mi, size);
                    }

                    foundone = 0;
                    wgtop = wbits = 0;
                }
            }
        }
        // Multiplying by plain 1 in working form divides by the Montgomery factor, turning r back
        // into an ordinary residue; on the plain path it just reduces r*1 mod m.
        int[] one = new int[34];
        setOne(one, 0, 0, size);
        montgomeryMultiply(r, r, one, m, 0, 0, 0, mi, size);
        return 1;
    }

    /**
     * Squares the value at word offset d of b and stores it at offset 0 of a; c is the modulus, r
     * the inverse word and e the size.
     */
    private static void multiplyMod(int[] a, int[] b, int[] c, int d, int r, int e) {
        montgomeryMultiply(a, b, b, c, 0, d, d, r, e);
    }


    /**
     * Puts x into the form montgomeryMultiply expects, writing size words to r at xoffset. Under
     * the same test as the Montgomery path, x is placed size+1 words up in x2 (multiplied by
     * 2^(32(size+1))) and ndiv reduces that mod m. Otherwise x is copied unchanged.
     */
    private static void reduceMod(int[] r, int[] x, int[] m, int xoffset, int winv, int size) {
        final int[] x2 = new int[MAX_N + 1];
        if ((winv & 1) != 0 && (size == 8 || size == 32 || size == 16)) {
            final int xlen = size + 1;
            final int mlen = size;

            Arrays.fill(x2, 0, xlen, 0);
            copyPadded(x2, x, xlen, 0, mlen);
            // x2 is read as 2*size+1 words, and the quotient is not needed.
            ndiv(null, r, x2, m, xoffset, xlen, mlen + mlen + 1, mlen);
        } else {
            copyPadded(r, x, xoffset, 0, size);
        }
    }

    // returns -w^-1 mod 2^32 for odd w, 0 for even w
    static int modInverseWord(int w) {
        // The loop sets r to w^3, w^7, and so on, so after 30 passes r = w^(2^31 - 1). An odd w
        // has order dividing 2^30 modulo 2^32, so w^(2^31) is 1 and r is w^-1; negating gives the
        // result. Example: w = 3: 3*0xAAAAAAAB mod 2^32 is 1, so the result is 0x55555555.
        long d, r;
        if ((w & 1) == 0) {
            return 0;
        }
        long v_2 = toUnsignedLong(w);

        int n = 30;
        r = v_2;
        while (--n >= 0) {
            // r*r can exceed Long.MAX_VALUE, but the low 32 bits of the wrapped product are still
            // exact, and only they are kept.
            d = r * r;
            r = ((d << 32) >>> 32);
            d = r * toUnsignedLong(w);
            r = ((d << 32) >>> 32);
        }
        // Negating and casting gives 2^32 - r within 32 bits.
        r = -r;
        return (int) r;
    }

    // copies len words of x (starting at from) into r at offset, zero-filling past the end of x
    private static void copyPadded(int[] r, int[] x, int offset, int from, int len) {
        System.arraycopy(x, from, r, offset, (x.length < len ? x.length : len));
        if (x.length < len) {
            Arrays.fill(r, offset + x.length, offset + len, 0);
        }
    }

    /**
     * Stores xx - y over len words into a and returns 1 if a borrow leaves the top word, else 0. a
     * may be xx itself, because each word is read before it is written.
     */
    static int subtractInPlace(int[] a, int[] xx, int[] y, int len) {
        long c = 0;
        int i = 0;
        for (i = 0; i < len; i += 1) {
            // After each step c lies in -2^32..2^32-1. c >> 32 is -1 when c went negative, so -(c
            // >> 32) is the borrow for the next word. Example: xx = {0}, y = {1}: c = -1, a[0] =
            // 0xFFFFFFFF and the result is 1.
            c = (toUnsignedLong(xx[i])) - toUnsignedLong(y[i]) - (int) (-(c >> 32));
            a[i] = (int) c;
        }

        return (int) (-(c >> 32));

    }

    /**
     * Reports whether the number is odd by testing bit 0 of x[0], its least significant word.
     */
    static boolean isOdd(int[] x, int offset) {
        if ((x[0] & 1) != 0)
            return true;
        else
            return false;
    }

    /**
     * Zero-extends x into 0..2^32-1, the same result as Integer.toUnsignedLong; -1 becomes
     * 4294967295.
     */
    private static long toUnsignedLong(int x) {
        return ((((long) x) << 32) >>> 32);
    }
}
