/*
 * Declares printer operations: printing, and paged listing, lookup, creation and editing of
 * PrinterScheme records. It inherits MyBatis-Plus IService CRUD for that entity, so
 * implementations can use both the declared and the generic methods. Its shape follows
 * IAudioService, with printer types in place of broadcast types.
 */
package com.brivitra.karoo.device.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.contants.PrinterTypeEnum;
import com.brivitra.karoo.device.entity.PrinterScheme;
import com.brivitra.karoo.device.model.PrinterCommand;
import com.brivitra.karoo.device.model.PrinterSchemeAddCommand;
import com.brivitra.karoo.device.model.PrinterSchemeEditCommand;
import com.brivitra.karoo.device.model.PrinterSchemeInfoVO;
import com.brivitra.karoo.device.model.PrinterSchemeListVO;
import com.brivitra.karoo.device.model.PrinterSearchUsableSchemeVO;

import java.util.List;

/**
 * 打印机服务类
 */
public interface IPrinterService extends IService<PrinterScheme> {

    void print(PrinterCommand printerCommand);

    /**
     * Paging and filter conditions both come from the caller as MyBatis-Plus objects, and each
     * result row is a list VO rather than the entity.
     */
    IPage<PrinterSchemeListVO> searchList(Page<PrinterScheme> page, QueryWrapper<PrinterScheme> wrapper);

    PrinterSchemeInfoVO searchInfo(Long id);

    /**
     * Unlike IAudioService.addScheme, this returns a Long to the caller.
     */
    Long addScheme(PrinterSchemeAddCommand printerSchemeAddCommand);

    void editScheme(PrinterSchemeEditCommand printerSchemeEditCommand);

    /**
     * Filters by store id and PrinterTypeEnum together and returns a list, which may be empty.
     */
    List<PrinterSearchUsableSchemeVO> searchDeviceByStoreIdAndPrinterType(Long storeId, PrinterTypeEnum printerTypeEnum);

    /**
     * Returns PrinterScheme entities directly, not VOs as the other lookups do.
     */
    List<PrinterScheme> queryDividePrintShcemeByStoreId(Long storeId);
}
