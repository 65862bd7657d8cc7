/*
 * Wraps the member list kept under the field name listMember. The list is null when absent, as the
 * field has no default.
 */
package com.velmetec.jobmanagement.models;

import java.util.List;

public class JobMembers {
    private List<Member> listMember;

    public List<Member> getListMember() {
        return listMember;
    }
}
