// Stand-in for the object-storage SDK's data transfer listener, which no registry serves.
package d.g.a.j.d;

public interface a {
    void a(b event);
}
