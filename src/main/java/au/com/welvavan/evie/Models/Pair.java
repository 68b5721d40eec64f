package au.com.welvavan.evie.Models;

/**
 * A simple pair of two values.
 *
 * @param <L> the left object type
 * @param <R> the right object type
 */
public class Pair<L, R> {

    /**
     * Neither value may be null, because hashCode and equals call methods on both.
     */
    private final L left;
    private final R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }

    @Override
    public int hashCode() {
        // The hash uses XOR, so swapped pairs such as (a, b) and (b, a) get the same hash.
        return left.hashCode() ^ right.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> other = (Pair<?, ?>) o;
        return this.left.equals(other.getLeft()) && this.right.equals(other.getRight());
    }
}
