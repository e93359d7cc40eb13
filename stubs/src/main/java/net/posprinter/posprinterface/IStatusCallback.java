package net.posprinter.posprinterface;

/** Stand-in (see net.posprinter.POSConnect): the printer's status byte. */
public interface IStatusCallback {
    void receive(int status);
}
