/*
 * Carries the store-update reply; unannotated fields bind by their exact names, e.g. need_audit.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import lombok.Data;

@Data
public class FengNiaoKAUpdateStoreResponse extends FengNiaoKAResponse {

    private Boolean result;
    private Boolean need_audit;
    private String toast;

}
