package com.ibm.tyto.governance;

/**
 * One step a change set went through: the action, with the comment and the user who took it.
 */
public interface ChangeHistory {

    ChangeSetAction getChangeSetAction();

    String getComment();

    String getCreatedBy();

    /**
     * The steps between the states of a change set.
     */
    enum ChangeSetAction {
        SUBMIT(ChangeSet.Status.DRAFT, ChangeSet.Status.PENDING),
        APPROVE(ChangeSet.Status.PENDING, ChangeSet.Status.APPROVED),
        PUBLISH(ChangeSet.Status.APPROVED, ChangeSet.Status.PUBLISHED),
        REJECT(ChangeSet.Status.PENDING, ChangeSet.Status.DRAFT),
        DEFER(ChangeSet.Status.APPROVED, ChangeSet.Status.DRAFT),
        CANCEL(ChangeSet.Status.DRAFT, ChangeSet.Status.CANCELLED);

        private final ChangeSet.Status _from;
        private final ChangeSet.Status _to;

        private ChangeSetAction(ChangeSet.Status from, ChangeSet.Status to) {
            _from = from;
            _to = to;
        }

        /**
         * @throws IllegalStateException when no action leads from the one state to the other
         */
        public static ChangeSetAction actionOf(ChangeSet.Status from, ChangeSet.Status to) {
            for (ChangeSetAction action : values()) {
                if (action._from == from && action._to == to) {
                    return action;
                }
            }
            throw new IllegalStateException("No change set action leads from " + from + " to " + to
                + ".");
        }
    }
}
