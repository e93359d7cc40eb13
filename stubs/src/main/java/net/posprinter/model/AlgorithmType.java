package net.posprinter.model;

/** Stand-in (see net.posprinter.POSConnect): how a bitmap is turned into dots. */
public enum AlgorithmType {
    Threshold, Dithering
}
