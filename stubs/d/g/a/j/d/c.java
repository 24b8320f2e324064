// Stand-in for the object-storage SDK's data transfer types, which no registry serves.
package d.g.a.j.d;

public enum c {
    DATA_TRANSFER_STARTED,
    DATA_TRANSFER_RW,
    DATA_TRANSFER_FAILED,
    DATA_TRANSFER_SUCCEED
}
