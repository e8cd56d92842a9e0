package com.ibm.websphere.fabric.da.types;

/**
 * An instant in time, in milliseconds since the epoch, as the dynamic assembler hands it to its
 * plug-ins.
 */
public class Moment extends com.ibm.websphere.fabric.types.Moment {

    private static final long serialVersionUID = 1L;

    /**
     * The current instant.
     */
    public Moment() {
        super();
    }

    /**
     * @param timeInMillis milliseconds since the epoch
     */
    public Moment(long timeInMillis) {
        super(timeInMillis);
    }

    /**
     * @return the same instant as a dynamic assembler moment: the moment itself when it is one,
     *   null for null
     */
    public static Moment promote(com.ibm.websphere.fabric.types.Moment moment) {
        if (moment == null || moment instanceof Moment) {
            return (Moment) moment;
        }
        return new Moment(moment.getTimeInMillis());
    }
}
