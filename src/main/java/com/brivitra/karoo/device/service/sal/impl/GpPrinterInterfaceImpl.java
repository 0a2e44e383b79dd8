/*
 * Builds receipt markup for a cloud printing service from a PrinterCommand and posts it, along
 * with device registration and status queries, as signed form requests. print(PrinterCommand)
 * picks one of three layouts. When izPrintOneAndOne is YES it prints kitchen slips, one per item.
 * When izPrintCancel is non-zero it prints a short cancellation notice. Otherwise it prints a full
 * order ticket, in either a customer layout with prices or a merchant layout with counts only.
 * Layouts are assembled from the getMsg, getMsgByTR2 and getMsgByTR3 tag helpers and handed to the
 * private print overload, which signs the request with an MD5 over merchant number, request fields
 * and key. Every outgoing call goes through post, which flattens the request bean into a
 * form-encoded body and sends it to the configured base url plus an endpoint path.
 */
package com.brivitra.karoo.device.service.sal.impl;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.IzDeliveryEnum;
import com.brivitra.karoo.contants.YesOrNoEnum;
import com.brivitra.karoo.device.model.GpCouldPrinterAddDeviceRequest;
import com.brivitra.karoo.device.model.GpCouldPrinterGetStatusRequest;
import com.brivitra.karoo.device.model.GpCouldPrinterSendRequest;
import com.brivitra.karoo.device.model.GpDeviceListResponse;
import com.brivitra.karoo.device.model.PrinterCommand;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.device.service.sal.GpPrinterInterface;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;
import com.brivitra.karoo.takeaway.platform.model.GoodsDetail;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cglib.beans.BeanMap;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * 佳博云打印
 */

@Service
public class GpPrinterInterfaceImpl implements GpPrinterInterface {
    private static final Logger log = LoggerFactory.getLogger(GpPrinterInterfaceImpl.class);

    /**
     * Base address of the print service; post appends an endpoint path such as SEND to it.
     * Defaults to an empty string when the property is unset.
     */
    @Value("${could.printer.gp.url:}")
    private String url;

    /**
     * Merchant number, sent as memberCode and placed first in each MD5 security code.
     */
    @Value("${could.printer.gp.merchantNo:}")
    private String merchantNo;

    /**
     * Secret mixed into the MD5 security code computed in print, queryStatus and addDevice.
     */
    @Value("${could.printer.gp.api-key:}")
    private String apiKey;

    /**
     * Endpoint paths appended to url in post: ADD registers a device, SEND prints a message, QUERY
     * reads device status.
     */
    private static final String ADD = "/apisc/adddev";

    private static final String SEND = "/apisc/sendMsg";

    private static final String QUERY = "/apisc/getStatus";



    /**
     * Checks the flags in a fixed order, so a command with both izPrintOneAndOne YES and a
     * non-zero izPrintCancel prints kitchen slips only.
     */
    @Override
    public void print(PrinterCommand command) {
        PrinterTemplate t = command.getPrinterTemplate();
        // Kitchen mode sends one request per goods line, each repeating the pickup-code header and
        // remarks. An order with 3 items and kitchenInvoice 2 therefore yields 6 separate slips.
        if (YesOrNoEnum.YES.value.equals(command.getIzPrintOneAndOne())){//厨房单
            // Centered, bold, double-size heading in which the title follows the pickup code with
            // no space, e.g. pickup code 12 prints as "*** #12" directly followed by the title.
            String headMsg = getMsg("1","1","1","1","0","0","*** #" + t.getPickUpCode() + t.getTitle() +" ***");
            // A null or empty remark still prints the label with nothing after it.
            String headMsg2 = getMsg("0","1","1","1","0","0","备注：" + ( StringUtils.isEmpty(t.getRemarks()) ? "" : t.getRemarks()));
            String  headMsgCommon = headMsg + headMsg2;
            // Copy count: the loop below repeats the whole set of per-item slips this many times
            // instead of passing it to the service as times.
            Integer kitchenInvoice = command.getKitchenInvoice();//打印份数
            for (int i = 0; i < kitchenInvoice; i++) {
                for (CartGroups cartGroups : t.getPocketList()) {
                    for (GoodsDetail g : cartGroups.getGoodsDetailList()) {
                        // Item label is the name followed by every spec and then every food
                        // property, each joined by an underscore, e.g. name A, spec Large and
                        // property Ice give A_Large_Ice.
                        StringBuilder str = new StringBuilder("");
                        str = str.append(g.getName());

                        List<String> specs = g.getSpecs();
                        if (!CollectionUtils.isEmpty(specs)) {
                            for (String spec : specs) {
                                str = str.append("_");
                                str = str.append(spec);
                            }
                        }
                        List<String> foodPropertys = g.getFoodPropertys();
                        if (! CollectionUtils.isEmpty(foodPropertys)) {
                            for (String foodProperty : foodPropertys) {
                                str = str.append("_");
                                str = str.append(foodProperty);
                            }
                        }

                        String msgDetailTemp;
                        // A non-null, non-zero goodsFontSet sets Hsize to 1 for the item line;
                        // null or 0 keeps Hsize 0.
                        if(null != command.getGoodsFontSet() && 0 != command.getGoodsFontSet()){
                            msgDetailTemp = getMsg("0","0","0","1","0","0",getMsgByTR2(str.toString(), String.valueOf(g.getNum())));
                        }else{
                            msgDetailTemp = getMsg("0","0","0","0","0","0",getMsgByTR2(str.toString(), String.valueOf(g.getNum())));
                        }
                        // 打印请求
                        print(null,headMsgCommon + "<gpBr/>" + msgDetailTemp,command.getNumber());
                    }
                }
            }
        } else if(!ObjectUtils.isEmpty(command.getIzPrintCancel()) && command.getIzPrintCancel() != 0){
            // Cancellation notice holds only the header and store name. It ends in a cut tag and
            // is sent with times left null.
            String headMsg = getMsg("1","1","1","1","0","0","#" + t.getPickUpCode() + " " + t.getTitle() + "已取消");
            String headMerchant = getMsg("1","0","0","1","0","0","*" + t.getStoreName() + "*");
            String headCommon = headMsg + headMerchant + "<gpCut/>";
            print(null,headCommon,command.getNumber());
        } else{
            // Header pieces shared by the customer and merchant layouts below.
            String headMsg = getMsg("1","1","1","1","0","0","*** #" + t.getPickUpCode() + t.getTitle() +" ***");
            String headMerchant = getMsg("1","1","0","1","0","0","*" + t.getStoreName() + "*");
            String headTime = getMsg("0","1","0","1","0","0","下单时间：" + tranDate(t.getCreateTime()));
            String estimatedTime = "";
            // Self pickup when izDelivery equals IzDeliveryEnum.NO. Otherwise the line shows the
            // planned time if one is present, or an immediate-delivery label if not.
            if(IzDeliveryEnum.NO.value.equals(t.getIzDelivery())){
                estimatedTime = getMsg("0","1","0","1","0","0","到店自取");
            }else {
                if(!ObjectUtils.isEmpty(t.getPlanTime())){
                    estimatedTime = getMsg("0","1","0","1","0","0","预计送达：" + tranDate(t.getPlanTime()));
                } else{
                    estimatedTime = getMsg("0","1","0","1","0","0","立即送达");
                }
            }
            String headMsg2 = getMsg("0","1","1","1","0","0","备注：" + ( StringUtils.isEmpty(t.getRemarks()) ? "" : t.getRemarks()));
            String msgDetail = "";
            // Dash and star separator rows, reused in both layouts.
            String msgDetail2 = getMsg("1","0","0","0","0","0","--------------------------------");
            String msgDetail3 = getMsg("1","0","0","0","0","0","********************************");
            // Closing footer repeating the pickup code.
            String endMsg = getMsg("1","1","0","0","0","0","***********  #" + t.getPickUpCode() + "完  ***********");
            String msgInvoice;
            String headCommon;
            // A non-zero customerInvoice selects the customer layout, with prices, fees and
            // delivery details, and that value is sent as the print count. Otherwise the merchant
            // layout is built and uses kitchenInvoice as the count.
            if(!ObjectUtils.isEmpty(command.getCustomerInvoice()) && command.getCustomerInvoice() != 0){
                // 消费者单打印
                String captionMsg = "";
                String customerTypeMsg = "";
                String blessingPhraseMsg = "";
                // The invoice title, customer tags and greeting are built inside a try, so a
                // failure here leaves the remaining optional lines empty and the ticket still
                // prints.
                try {
                    // 抬头不为空
                    if(null != t.getInvoice() && !"".equals(t.getInvoice()) ){
                        captionMsg = getMsg("0","1", "0", "1", "0", "0", "发票抬头：" + t.getInvoice());
                    }
                    // 收藏客户、老客户
                    StringBuilder customerType = new StringBuilder();
                    // 收藏客户
                    if(Boolean.TRUE.equals(t.getIsFavorites())){
                        customerType.append("(收藏客户)");
                    }
                    // 老客户
                    if(Boolean.FALSE.equals(t.getIsPoiFirstOrder())){
                        // Only an explicit FALSE marks a repeat customer, so a null
                        // isPoiFirstOrder adds nothing. A favorite repeat customer gets both tags
                        // side by side.
                        customerType.append("(老客户)");
                    }

                    // The tag line is emitted only when at least one tag was appended.
                    if(! "".equals(customerType.toString())){
                        customerTypeMsg = getMsg("0","1","0","1","0","0",customerType.toString());
                    }
                    // 祝福语
                    if(null != t.getGreeting() && !"".equals(t.getGreeting()) ){
                        blessingPhraseMsg = getMsg("0","1","0","1","0","0","祝福语：" + t.getGreeting());
                    }

                }catch (Exception e){
                    log.error("打印优化部分错误，为避免影响正常打印，直接捕获");
                }
                // Section divider before the fee and payment lines.
                String otherMsg = getMsg("1","0","0","0","0","0","--------------其他--------------");
                // 用户实付
                String paidMsg = getMsg("0","0","0","0","0","0","用户实付:" + t.getPaidAmount() + "元");
                // 打包费
                String packingMsg = getMsgByTR2("打包费",String.valueOf((t.getPackingFee())) );
                // 配送费
                String deliveryMsg = getMsgByTR2("配送费",String.valueOf((t.getPickUpFee())) );
                // 优惠单
                String discountMsg  = "";
                // Discounts print only when izPrintDiscount is YES and the list is non-empty. Each
                // line shows the bracketed description and a minus sign, with the amount left
                // blank when null or zero, so a zero discount prints just "-".
                if(YesOrNoEnum.YES.value.equals(command.getIzPrintDiscount()) && !CollectionUtils.isEmpty(t.getDiscountList())){
                    for (PrinterTemplate.Discount d : t.getDiscountList()) {
                        discountMsg += getMsgByTR2("[" + d.getDescribe() + "]","-" + (ObjectUtils.isEmpty(d.getAmount()) || d.getAmount().compareTo(BigDecimal.ZERO) == 0 ? "" : d.getAmount()));
                    }
                }
                // 收货信息
                String merchantMsg = getMsg("0","1","1","1","0","0",t.getRecipientAddress());
                // Name and phone suffix lines use the same bold, tall style as the address line
                // above.
                String consumerMsg = getMsg("0","1","1","1","0","0",t.getCustomerName());
                String phoneLastNumlMsg = getMsg("0","1","1","1","0","0","顾客手机尾号：" + t.getLastPhone());
                String phoneListMsg = "";
                // Each entry of phoneList is appended as its own plain line after the phone suffix
                // line.
                for (String phone : t.getPhoneList()) {
                    phoneListMsg = phoneListMsg + getMsg("0","0","0","1","0","0",phone);
                }
                // foodNumTotal sums num across all groups, while foodNumCurrent restarts for each
                // group. Groups holding 2+1 and 3 items print basket totals 3 and 3 and an overall
                // total of 6.
                int foodNumTotal = 0;
                // Each group opens with a dashed header carrying its name, or four dashes when the
                // name is empty.
                for (CartGroups cartGroups : t.getPocketList()) {
                    // 打包套餐
                    String pocketMsg = getMsg("1","0","0","0","0","0","------------" + (StringUtils.isEmpty(cartGroups.getName()) ? "----" : cartGroups.getName()) +"------------");
                    // 拼接当前打包套餐
                    msgDetail += pocketMsg;
                    // Item numbering starts at 1 within each group and restarts for the next one.
                    int index = 1;
                    Integer foodNumCurrent = 0;
                    for (GoodsDetail g : cartGroups.getGoodsDetailList()) {
                        StringBuilder str = new StringBuilder("");
                        str = str.append(g.getName());
                        //规格信息
                        List<String> specs = g.getSpecs();
                        if (!CollectionUtils.isEmpty(specs)) {
                            for (String spec : specs) {
                                str = str.append("_");
                                str = str.append(spec);
                            }
                        }
                        //加料信息
                        List<String> foodPropertys = g.getFoodPropertys();
                        if (! CollectionUtils.isEmpty(foodPropertys)) {
                            for (String foodProperty : foodPropertys) {
                                str = str.append("_");
                                str = str.append(foodProperty);
                            }
                        }
                        //菜品
                        String msgDetailTemp;
                        if(null != command.getGoodsFontSet() && 0 != command.getGoodsFontSet()){
                            // Three columns: the numbered label, the quantity, and the line total
                            // as price times num, e.g. price 12.50 and num 2 give 25.00.
                            msgDetailTemp = getMsg("0","0","0","1","0","0",getMsgByTR3("[" + index + ']' + str.toString(),String.valueOf(g.getNum()),String.valueOf(g.getPrice().multiply(new BigDecimal(g.getNum())))));
                        }else{
                            msgDetailTemp = getMsg("0","0","0","0","0","0",getMsgByTR3("[" + index + ']' + str.toString(),String.valueOf(g.getNum()),String.valueOf(g.getPrice().multiply(new BigDecimal(g.getNum())))));
                        }
                        msgDetail += msgDetailTemp;
                        index++;
                        // 统计当前份数
                        foodNumTotal += g.getNum();
                        // 统计当前套餐总份数
                        foodNumCurrent += g.getNum();
                    }
                    // 提示当前套餐总份数
                    msgDetail += getMsg("2","0","0","0","0","0","篮子总计：" +  foodNumCurrent + "件");
                }
                // 提示全部总件数
                msgDetail += getMsg("2","0","0","0","0","0","全部总计：" +  foodNumTotal + "件");

                // Customer ticket order is: header, times, remarks, items, fees, discounts, amount
                // paid, invoice title, address, name, phone lines, greeting, tags, footer.
                // Optional pieces left empty contribute nothing.
                headCommon = headMsg + headMerchant + "<gpBr/>" + headTime + estimatedTime + msgDetail3 + headMsg2 + "<gpBr/>" + msgDetail + otherMsg + packingMsg + deliveryMsg + discountMsg + msgDetail3 + paidMsg + msgDetail2 + captionMsg + merchantMsg + consumerMsg + phoneLastNumlMsg + phoneListMsg + blessingPhraseMsg + customerTypeMsg + "<gpBr/>" + endMsg;

                // The customer count goes to the service as times instead of being looped locally
                // as in kitchen mode.
                msgInvoice = String.valueOf(command.getCustomerInvoice());
            }else{
                // 商家打印
                int foodNumTotal = 0;
                // Merchant layout lists the same grouped items with quantities only, without
                // prices, fees or customer details.
                for (CartGroups cartGroups : t.getPocketList()) {
                    // 打包套餐
                    String pocketMsg = getMsg("1","0","0","0","0","0","------------" + (StringUtils.isEmpty(cartGroups.getName()) ? "----" : cartGroups.getName()) +"------------");
                    // 拼接当前打包套餐
                    msgDetail += pocketMsg;
                    int index = 1;
                    Integer foodNumCurrent = 0;
                    for (GoodsDetail g : cartGroups.getGoodsDetailList()) {
                        StringBuilder str = new StringBuilder("");
                        str = str.append(g.getName());
                        //规格信息
                        List<String> specs = g.getSpecs();
                        if (!CollectionUtils.isEmpty(specs)) {
                            for (String spec : specs) {
                                str = str.append("_");
                                str = str.append(spec);
                            }
                        }
                        //加料信息
                        List<String> foodPropertys = g.getFoodPropertys();
                        if (! CollectionUtils.isEmpty(foodPropertys)) {
                            for (String foodProperty : foodPropertys) {
                                str = str.append("_");
                                str = str.append(foodProperty);
                            }
                        }
                        String msgDetailTemp;
                        if(null != command.getGoodsFontSet() && 0 != command.getGoodsFontSet()){
                            msgDetailTemp = getMsg("0","0","0","1","0","0",getMsgByTR2("[" + index + ']' + str, String.valueOf(g.getNum())));
                        }else{
                            msgDetailTemp = getMsg("0","0","0","0","0","0",getMsgByTR2("[" + index + ']' + str, String.valueOf(g.getNum())));
                        }
                        // 拼接当前打包明细
                        msgDetail += msgDetailTemp;
                        index++;
                        // 统计当前份数
                        foodNumTotal += g.getNum();
                        // 统计当前套餐总份数
                        foodNumCurrent += g.getNum();

                    }
                    // 提示当前套餐总份数
                    msgDetail += getMsg("2","0","0","0","0","0","篮子总计：" +  foodNumCurrent + "件");
                }
                // The merchant grand total is right-aligned, bold and wider, unlike the customer
                // layout's plain overall total.
                String totalMsg = getMsg("2","0","1","1","0","0","总计：" +  foodNumTotal + "件");
                headCommon = headMsg + headMerchant + "<gpBr/>" + msgDetail2 + headTime + estimatedTime + msgDetail3 + headMsg2 + msgDetail2 + msgDetail + msgDetail3 + totalMsg + "<gpBr/>" + endMsg;
                // Merchant tickets reuse kitchenInvoice as the print count.
                msgInvoice = String.valueOf(command.getKitchenInvoice());
            }

            // 打印请求
            print(msgInvoice,headCommon,command.getNumber());
        }
    }

    /**
     * 打印
     *
     * @param times 打印次数
     * @param msg 打印消息体
     * @param number 打印机编号
     */
    private void print(String times,String msg,String number){
        // 佳博云打印 参数对象
        GpCouldPrinterSendRequest request = new GpCouldPrinterSendRequest(number,"2", RandomStringUtils.randomNumeric(16));
        // Pads the body with a line break before and two after. The request carries a random
        // 16-digit msgNo and a fixed "2" passed to the constructor.
        request.setMsgDetail("<gpBr/>"+msg+"<gpBr/><gpBr/>");
        // Kitchen and cancel paths pass null here; only full tickets set a count.
        request.setTimes(times);
        // reqTime is epoch milliseconds and feeds the signature below.
        request.setReqTime(String.valueOf(System.currentTimeMillis()));
        request.setMemberCode(merchantNo);
        // MD5 hex of merchantNo, printer number, msgNo, reqTime and apiKey concatenated in exactly
        // that order.
        String securityCode = DigestUtils.md5Hex(merchantNo+number+request.getMsgNo()+request.getReqTime()+apiKey);
        request.setSecurityCode(securityCode);

        //数据上传



        log.info("佳博云打印请求："+request);
        // The response body is only logged, not parsed.
        String responseStr = post(request,SEND);
        log.info("佳博云打印响应："+responseStr);
    }

    /**
     * 查询佳博云打印机列表
     *
     * @param number 打印机号码
     * @return GpDeviceListResponse 打印机列表
     */
    @Override
    public List<GpDeviceListResponse> queryStatus(String number) {
        // Status query signs only merchantNo, reqTime and apiKey, so the optional deviceID is not
        // covered by the security code.
        GpCouldPrinterGetStatusRequest request = new GpCouldPrinterGetStatusRequest();
        request.setReqTime(String.valueOf(System.currentTimeMillis()));
        request.setMemberCode(merchantNo);
        // A null or empty number leaves deviceID unset.
        if (!ObjectUtils.isEmpty(number)) {
            request.setDeviceID(number);
        }
        String securityCode = DigestUtils.md5Hex(merchantNo + request.getReqTime() + apiKey);
        request.setSecurityCode(securityCode);
        log.info("查询佳博打印机列表请求：{}", request);
        String responseStr = "";
        // Any failure of the call, including an error status from RestTemplate, is logged and
        // rethrown as JeecgBootException; responseStr is still empty when logged.
        try {
            responseStr = post(request, QUERY);
        } catch (Exception e) {
            log.error("查询佳博打印机列表失败，返回响应是：{} ， 错误是：{}", responseStr, e);
            throw new JeecgBootException("查询佳博打印机列表失败, 请检查打印机编号");
        }
        log.info("查询佳博打印机列表成功，返回响应是：{}", responseStr);
        // Extracts statusList by serializing it back to JSON and parsing that as a list of
        // GpDeviceListResponse.
        Map map = JSONObject.parseObject(responseStr, Map.class);
        Object statusList = map.get("statusList");
        List<GpDeviceListResponse> responseList = JSONObject.parseArray(JSONObject.toJSONString(statusList), GpDeviceListResponse.class);
        return responseList;
    }

    /**
     * 新增打印机
     *
     * @param number 打印机号
     */
    @Override
    public void addDevice(String number) {
        // 佳博云打印 参数对象
        GpCouldPrinterAddDeviceRequest request = new GpCouldPrinterAddDeviceRequest(number, number);

        // The number fills both constructor arguments. Here the signature appends the device
        // number after apiKey, whereas the send signature places it second.
        request.setReqTime(String.valueOf(System.currentTimeMillis()));
        request.setMemberCode(merchantNo);
        String securityCode = DigestUtils.md5Hex(merchantNo + request.getReqTime() + apiKey + number);
        request.setSecurityCode(securityCode);
        log.info("新增佳博打印机请求：{}", request);
        String responseStr = post(request, ADD);
        log.info("新增佳博打印机响应：{}", responseStr);
    }

    /**
     * 请求调用接口
     *
     * @param request 请求参数
     * @param requestUrl 请求地址
     * @return 接口响应
     */
    private String post(Object request, String requestUrl){
        // Requests are sent as application/x-www-form-urlencoded.
        HttpHeaders headers = new HttpHeaders();
        MediaType type = MediaType.APPLICATION_FORM_URLENCODED;
        headers.setContentType(type);

        MultiValueMap<Object, Object> map = new LinkedMultiValueMap<>();
        // bean 2 map
        BeanMap beanMap = BeanMap.create(request);
        // Each bean property becomes a form field named after the property, so field names on the
        // wire follow the request classes' property names.
        beanMap.keySet().forEach(key -> map.add(key, beanMap.get(key)));

        HttpEntity<MultiValueMap<Object, Object>> httpEntity = new HttpEntity<>(map, headers);
        // 执行远程调用,返回result
        RestTemplate restTemplate = new RestTemplate();


        // A new RestTemplate is created per call. An error status makes postForEntity throw, and
        // otherwise the raw body string is returned.
        ResponseEntity<String> responseEntity = restTemplate.postForEntity(url + requestUrl, httpEntity, String.class);
        return responseEntity.getBody();
    }

    /**
     * 文字打印
     *
     * @param str 文字内容
     * @return String 文字内容
     */
    private String getMsg(String str) {
        // Plain left-aligned text with every style flag set to 0.
        return getMsg("0", "0", "0", "0", "0", "0",str);
    }

    /**
     * 文字打印
     *
     * @param str 文字内容
     * @param Align 0左对齐,1居中,2右对齐
     * @param Bold  0不加重,1加重
     * @param Wsize	0 Font.A ; 1 Font.B ; 2 Font.C ; 3 Font.D ; 4 Font.E
     * @param Hsize 0 Font.A ; 1 Font.B ; 2 Font.C ; 3 Font.D ; 4 Font.E
     * @param Reverse 0关闭反白,1开启反白
     * @param Underline 0关闭下划线,1开启下划线
     * @return String 文字内容
     */
    private String getMsg(String Align, String Bold, String Wsize, String Hsize, String Reverse, String Underline,String str) {
        // Align=1 Bold=1 Wsize=1 Hsize=1 produce <gpWord Align=1 Bold=1 Wsize=1 Hsize=1 Reverse=0
        // Underline=0>text</gpWord>.
        return "<gpWord Align=" + Align + " Bold=" + Bold + " Wsize="
                + Wsize + " Hsize=" + Hsize + " Reverse=" + Reverse
                + " Underline=" + Underline + ">" + str + "</gpWord>";
    }

    /**
     * 三排文字打印
     *
     * @param str1 左侧内容
     * @param str2 中间内容
     * @param str3 右侧内容
     * @return String 拼接好的文字内容
     */
    private String getMsgByTR3(String str1, String str2, String str3) {
        // Three-cell row, used for item label, quantity and line price.
        return "<gpTR3 Type=0><td>" + str1 + "</td><td>" + str2 + "</td><td>" + str3
                + "</td></gpTR3>";
    }

    /**
     * 两排文字打印
     *
     * @param str1  左侧内容
     * @param str2  右侧内容
     * @return String 拼接好的文字内容
     */
    private String getMsgByTR2(String str1, String str2) {
        // Two-cell row, used for label and value pairs such as item and quantity or fee name and
        // amount.
        return   "<gpTR2 Type=0><td>" + str1 + "</td><td>"
                + str2 + "</td></gpTR2>";
    }

    /**
     * 日期格式化
     *
     * @param date  时间
     * @return String 返回字符串格式的时间
     */
    private String tranDate(Date date){
        // Formats in the JVM default time zone.
        return DateFormatUtils.format(date,"yyyy-MM-dd HH:mm:ss");
    }
}
