/*
 * Manages printer schemes, which tie a store, a device and invoice settings together, and sends
 * each print command to one of three vendor clients based on its model string. Scheme reads and
 * writes come from the MyBatis-Plus base class through PrinterSchemeMapper. StoreMapper and
 * DeviceMapper supply display names and hold the device bound flag, which adding or re-pointing a
 * scheme keeps in step with the scheme's device. Lookups of usable schemes by invoice type go to
 * DeviceSchemeDalMapper.
 */
package com.brivitra.karoo.device.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.contants.PrinterModelEnum;
import com.brivitra.karoo.contants.PrinterTypeEnum;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.mapper.StoreMapper;
import com.brivitra.karoo.device.entity.Device;
import com.brivitra.karoo.device.entity.PrinterScheme;
import com.brivitra.karoo.device.mapper.DeviceMapper;
import com.brivitra.karoo.device.mapper.DeviceSchemeDalMapper;
import com.brivitra.karoo.device.mapper.PrinterSchemeMapper;
import com.brivitra.karoo.device.model.PrinterCommand;
import com.brivitra.karoo.device.model.PrinterSchemeAddCommand;
import com.brivitra.karoo.device.model.PrinterSchemeEditCommand;
import com.brivitra.karoo.device.model.PrinterSchemeInfoVO;
import com.brivitra.karoo.device.model.PrinterSchemeListVO;
import com.brivitra.karoo.device.model.PrinterSearchUsableSchemeVO;
import com.brivitra.karoo.device.service.IPrinterService;
import com.brivitra.karoo.device.service.sal.FeiePrinterInterface;
import com.brivitra.karoo.device.service.sal.GpPrinterInterface;
import com.brivitra.karoo.device.service.sal.YlyPrinterAndBroadcastService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * Calls to the inherited page, getById, save and updateById all act on PrinterScheme rows through
 * PrinterSchemeMapper.
 */
@Service
public class IPrinterServiceImpl extends ServiceImpl<PrinterSchemeMapper, PrinterScheme> implements IPrinterService {

    private static final Logger log = LoggerFactory.getLogger(IPrinterServiceImpl.class);

    @Autowired
    private StoreMapper storeMapper;

    @Autowired
    private DeviceMapper deviceMapper;

    @Autowired
    private DeviceSchemeDalMapper deviceSchemeDalMapper;

    @Autowired
    private GpPrinterInterface gpPrinterInterface;

    @Autowired
    private FeiePrinterInterface feiePrinterInterface;

    @Autowired
    private YlyPrinterAndBroadcastService ylyPrinterAndBroadcastService;

    /**
     * The model constant's value is compared against the command's model, so a null or
     * unrecognised model matches no branch and nothing is printed beyond the log line. For
     * example, a model equal to GP_80.value goes to the GP client.
     */
    @Override
    public void print(PrinterCommand command){
        log.info("打印参数：{}",command);
        if(PrinterModelEnum.GP_58.value.equals(command.getModel()) || PrinterModelEnum.GP_80.value.equals(command.getModel())){
            gpPrinterInterface.print(command);
        }else if(PrinterModelEnum.FE.value.equals(command.getModel())) {
            feiePrinterInterface.print(command);
        }else if(PrinterModelEnum.YLY_K4.value.equals(command.getModel()) || PrinterModelEnum.YLY_K6.value.equals(command.getModel())) {
            ylyPrinterAndBroadcastService.print(command);
        }
    }

    /**
     * Runs one paged query, then two lookups for each record, so a page of 10 schemes costs 1 + 20
     * queries. The returned page sets only total and records, so current and size keep the
     * defaults of a new Page.
     */
    @Override
    public IPage<PrinterSchemeListVO> searchList(Page<PrinterScheme> page,
        QueryWrapper<PrinterScheme> queryWrapper) {
        IPage<PrinterScheme> pageList = page(page, queryWrapper);
        List<PrinterSchemeListVO> voList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(pageList.getRecords())){
            pageList.getRecords().forEach(x->{
                PrinterSchemeListVO vo = new PrinterSchemeListVO();
                // Every scheme's store and device rows must exist, because a null result here or
                // below is dereferenced at once.
                Store store = storeMapper.selectById(x.getStoreId());
                vo.setStoreName(store.getStoreName());
                Device device = deviceMapper.selectById(x.getDeviceId());
                vo.setDeviceName(device.getName());
                vo.setSchemeName(x.getName());
                vo.setId(x.getId());
                voList.add(vo);
            });
        }
        IPage<PrinterSchemeListVO> responseIPage = new Page<>();
        responseIPage.setTotal(pageList.getTotal());
        responseIPage.setRecords(voList);
        return responseIPage;
    }

    /**
     * Builds a detail view from the scheme plus its store and device names. ObjectUtils.isEmpty is
     * true for null, so an unknown id throws instead of returning null.
     */
    @Override
    public PrinterSchemeInfoVO searchInfo(Long id) {
        PrinterScheme scheme = getById(id);
        if(ObjectUtils.isEmpty(scheme)){
            throw new JeecgBootException("找不到该播报方案，请联系管理员");
        }
        Store store = storeMapper.selectById(scheme.getStoreId());
        Device device = deviceMapper.selectById(scheme.getDeviceId());
        // Arguments follow the view's constructor order: scheme id and name, device id and name,
        // store id and name, then the five print settings.
        return new PrinterSchemeInfoVO(scheme.getId(),scheme.getName(),scheme.getDeviceId(),device.getName(),scheme.getStoreId(),store.getStoreName(),scheme.getCustomerInvoice(),scheme.getKitchenInvoice(),scheme.getGoodsFontSet(),scheme.getIzPrintDiscount(),scheme.getIzPrintCancel());
    }

    /**
     * Creates a scheme, saves it, then flags its device as bound. After save, MyBatis-Plus has
     * written the generated key back onto the entity, which is why scheme.getId() is returned.
     */
    @Override
    public Long addScheme(PrinterSchemeAddCommand command) {
        PrinterScheme scheme = new PrinterScheme();
        scheme.setName(command.getSchemeName());
        scheme.setCustomerId(command.getCustomerId());
        scheme.setStoreId(command.getStoreId());
        scheme.setDeviceId(command.getDeviceId());
        scheme.setCustomerInvoice(command.getCustomerInvoice());
        scheme.setKitchenInvoice(command.getKitchenInvoice());
        // Optional settings are copied only when given. Otherwise the entity keeps its own value.
        // isEmpty below also skips empty strings, arrays or collections, not just null.
        if(null != command.getGoodsFontSet()){
            scheme.setGoodsFontSet(command.getGoodsFontSet());
        }
        if(!ObjectUtils.isEmpty(command.getIzPrintDiscount())){
            scheme.setIzPrintDiscount(command.getIzPrintDiscount());
        }
        if(!ObjectUtils.isEmpty(command.getIzPrintCancel())){
            scheme.setIzPrintCancel(command.getIzPrintCancel());
        }
        scheme.setCreateTime(new Date());
        scheme.setUpdateTime(new Date());
        save(scheme);
        //把播报设备改为绑定
        Device device = deviceMapper.selectById(command.getDeviceId());
        device.setIzBound(IzBoundEnum.YES.value);
        device.setUpdateTime(new Date());
        deviceMapper.updateById(device);
        return scheme.getId();
    }

    /**
     * Updates name, store, device and print settings in place. Customer id and create time are
     * left as stored.
     */
    @Override
    public void editScheme(PrinterSchemeEditCommand command) {
        PrinterScheme scheme = getById(command.getId());
        if(ObjectUtils.isEmpty(scheme)){
            throw new JeecgBootException("找不到该播报方案，请联系管理员");
        }
        scheme.setName(command.getSchemeName());
        scheme.setStoreId(command.getStoreId());
        // nullSafeEquals treats two nulls as equal. Devices are only touched when the id really
        // changes. For example, going from device 5 to 7 marks 5 unbound and 7 bound. Resubmitting
        // 5 writes neither.
        if(!ObjectUtils.nullSafeEquals(scheme.getDeviceId(), command.getDeviceId())){
            //原播报设备改为未绑定，新播报设备改为绑定
            Device oldDevice = deviceMapper.selectById(scheme.getDeviceId());
            // If the old device row is gone, unbinding is skipped, but the new device still has to
            // exist.
            if(null != oldDevice){
                oldDevice.setIzBound(IzBoundEnum.NO.value);
                oldDevice.setUpdateTime(new Date());
                deviceMapper.updateById(oldDevice);
            }
            Device newDevice = deviceMapper.selectById(command.getDeviceId());
            newDevice.setIzBound(IzBoundEnum.YES.value);
            newDevice.setUpdateTime(new Date());
            deviceMapper.updateById(newDevice);
        }
        // Assigned only after the comparison above, which needs the old device id.
        scheme.setDeviceId(command.getDeviceId());
        scheme.setCustomerInvoice(command.getCustomerInvoice());
        scheme.setKitchenInvoice(command.getKitchenInvoice());
        if(null != command.getGoodsFontSet()){
            scheme.setGoodsFontSet(command.getGoodsFontSet());
        }
        if(!ObjectUtils.isEmpty(command.getIzPrintDiscount())){
            scheme.setIzPrintDiscount(command.getIzPrintDiscount());
        }
        if(!ObjectUtils.isEmpty(command.getIzPrintCancel())){
            scheme.setIzPrintCancel(command.getIzPrintCancel());
        }
        scheme.setUpdateTime(new Date());
        updateById(scheme);
    }

    /**
     * Each invoice type maps to its own mapper query. A null typeEnum makes the switch throw
     * NullPointerException, and enum constants not listed reach the default and throw
     * JeecgBootException.
     */
    @Override
    public List<PrinterSearchUsableSchemeVO> searchDeviceByStoreIdAndPrinterType(Long storeId,
        PrinterTypeEnum typeEnum) {
        switch (typeEnum){
            case KITCHEN_INVOICE:return deviceSchemeDalMapper.searchUsablePrinterSchemeByKitchen(storeId);
            case CUSTOMER_INVOICE:return deviceSchemeDalMapper.searchUsablePrinterSchemeByCustomer(storeId);
            case CANCEL_INVOICE:return deviceSchemeDalMapper.searchUsablePrinterSchemeByCancel(storeId);
            default:throw new JeecgBootException("找不到对应的打印类型");
        }
    }

    @Override
    public List<PrinterScheme> queryDividePrintShcemeByStoreId(Long storeId) {
        return null;
    }
}
