/*
 * Holds a request to move a list of customer ids from one id (origin) to another (target), as
 * three mutable fields with plain getters and setters. Equality, hashing and text output are
 * value-based over all three fields. Nothing here checks that ids are present or that the list is
 * non-empty, so any such rules are left to whoever receives the command.
 */
package com.brivitra.karoo.agent.command.staff;

import java.util.List;

public class AgentStaffTransferCustomerCommand {
    private Long originId;

    private Long targetId;

    /**
     * The setter stores the caller's list reference as given. Equality therefore follows that
     * list's own equals, so for standard lists both order and duplicates count.
     */
    private List<Long> customerIdList;

    public Long getOriginId() {
        return this.originId;
    }

    public Long getTargetId() {
        return this.targetId;
    }

    public List<Long> getCustomerIdList() {
        return this.customerIdList;
    }

    public void setOriginId(final Long originId) {
        this.originId = originId;
    }

    public void setTargetId(final Long targetId) {
        this.targetId = targetId;
    }

    public void setCustomerIdList(final List<Long> customerIdList) {
        this.customerIdList = customerIdList;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AgentStaffTransferCustomerCommand)) return false;
        final AgentStaffTransferCustomerCommand other = (AgentStaffTransferCustomerCommand) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass overrides
        // canEqual to refuse plain instances.
        if (!other.canEqual((Object) this)) return false;
        final Object this$originId = this.getOriginId();
        final Object other$originId = other.getOriginId();
        // Null-safe comparison: two null ids are equal, and null against a non-null id is not. The
        // same pattern repeats for each field.
        if (this$originId == null ? other$originId != null : !this$originId.equals(other$originId)) return false;
        final Object this$targetId = this.getTargetId();
        final Object other$targetId = other.getTargetId();
        if (this$targetId == null ? other$targetId != null : !this$targetId.equals(other$targetId)) return false;
        final Object this$customerIdList = this.getCustomerIdList();
        final Object other$customerIdList = other.getCustomerIdList();
        if (this$customerIdList == null ? other$customerIdList != null : !this$customerIdList.equals(other$customerIdList))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof AgentStaffTransferCustomerCommand;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in order, multiplies by 59 and adds the field's hash,
        // using 43 for null. With all fields null: (1*59+43)=102, 102*59+43=6061,
        // 6061*59+43=357642.
        final int PRIME = 59;
        int result = 1;
        final Object $originId = this.getOriginId();
        result = result * PRIME + ($originId == null ? 43 : $originId.hashCode());
        final Object $targetId = this.getTargetId();
        result = result * PRIME + ($targetId == null ? 43 : $targetId.hashCode());
        final Object $customerIdList = this.getCustomerIdList();
        result = result * PRIME + ($customerIdList == null ? 43 : $customerIdList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AgentStaffTransferCustomerCommand(originId=" + this.getOriginId() + ", targetId=" + this.getTargetId() + ", customerIdList=" + this.getCustomerIdList() + ")";
    }
}
