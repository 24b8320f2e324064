// Stand-in for the object-storage SDK's data transfer event, which no registry serves: a() bytes so
// far, b() bytes this time, c() total bytes, d() the event's type.
package d.g.a.j.d;

public class b {
    private final long sofar;
    private final long once;
    private final long total;
    private final c type;

    public b(long sofar, long once, long total, c type) {
        this.sofar = sofar;
        this.once = once;
        this.total = total;
        this.type = type;
    }

    public long a() {
        return sofar;
    }

    public long b() {
        return once;
    }

    public long c() {
        return total;
    }

    public c d() {
        return type;
    }
}
