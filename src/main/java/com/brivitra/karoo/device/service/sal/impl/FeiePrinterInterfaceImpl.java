/*
 * Builds receipt markup for a cloud printing service and sends it to that service's HTTP API. The
 * same API is also used to bind printers and to query their status. print dispatches a
 * PrinterCommand to the cancel, customer and kitchen builders. Those builders assemble tagged text
 * from the PrinterTemplate, using PrinterUtil.createRow and shared header and footer helpers, then
 * hand it to postContent. Every API call is a form POST to the configured URL carrying the account
 * user, a timestamp in seconds and a SHA-1 signature. Long receipts are split on their line-break
 * tags and sent in chunks of at most 80 lines.
 */
package com.brivitra.karoo.device.service.sal.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.karoo.contants.IzDeliveryEnum;
import com.brivitra.karoo.contants.PrinterModelEnum;
import com.brivitra.karoo.contants.YesOrNoEnum;
import com.brivitra.karoo.device.model.FeieDataResponse;
import com.brivitra.karoo.device.model.FeieDeviceListResponse;
import com.brivitra.karoo.device.model.PrinterCommand;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.device.service.sal.FeiePrinterInterface;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;
import com.brivitra.karoo.takeaway.platform.model.GoodsDetail;
import com.brivitra.karoo.util.PrinterUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * @func: 飞蛾打印
 */
@Service
public class FeiePrinterInterfaceImpl implements FeiePrinterInterface {

    private static final Logger log = LoggerFactory.getLogger(FeiePrinterInterfaceImpl.class);

    //url
    @Value("${could.printer.feie.url}") public String URL;

    /**
     * Account user for the print API. It is sent as the "user" form field and is also the first
     * part of the signature input. It defaults to empty when the property is absent.
     */
    @Value("${could.printer.feie.user:}")
    public String USER;

    /**
     * Account key. It is never sent as its own form field; it is only mixed into the SHA-1
     * signature, between the user and the timestamp. It defaults to empty when the property is
     * absent.
     */
    @Value("${could.printer.feie.ukey:}")
    public String UKEY;


    /**
     * Prints in a fixed order: the cancel slip if flagged, then the customer copies, then the
     * kitchen copies. A null or 0 count skips that kind. A count of N runs N separate builds and
     * posts. Any post failure surfaces as JeecgBootException, which stops every kind and copy not
     * yet sent.
     */
    @Override
    public void print(PrinterCommand command) {
        // This null check only guards the log call below.
        if (null != command) {
            log.info("飞蛾打印的 command 命令：{}", command.toString());
        }

        // The flag is read as a boolean: any non-zero value prints exactly one cancel slip, and
        // there is no copy loop.
        if (null != command.getIzPrintCancel() && 0 != command.getIzPrintCancel()) {
            log.info("飞蛾循环打印取消小票");
            printCancel(command);
        }

        if (null != command.getCustomerInvoice() && 0 != command.getCustomerInvoice()) {
            log.info("飞蛾循环打印顾客联");
            // Each pass rebuilds the whole customer receipt and posts it with times fixed at 1, so
            // the number of printed copies comes from this loop alone.
            for (int i = 0; i < command.getCustomerInvoice(); i++) {
                printCustomer(command, command.getCustomerInvoice());
            }
        }

        if (null != command.getKitchenInvoice() && 0 != command.getKitchenInvoice()) {
            log.info("飞蛾循环打印厨房联");
            // Same per-copy loop as for the customer copies. In one-dish-per-ticket mode, each
            // pass prints one ticket for every goods line.
            for (int i = 0; i < command.getKitchenInvoice(); i++) {
                printkitchen(command, command.getKitchenInvoice());
            }
        }
    }

    //打印取消小票
    private void printCancel(PrinterCommand command) {
        // The cancel slip is one header-style row made from the pickup code, the title and the
        // cancelled text, plus a store-name line. It is short, so it is posted once without the
        // 80-line chunking.
        PrinterTemplate template = command.getPrinterTemplate();

        String content = "";
        List<Column> columns = new ArrayList<>();
        Column c1 = new Column(
                true, "<BOLD>王</BOLD>", true, "<B>王</B>",
                "#" + template.getPickUpCode() + " " + template.getTitle() + "已取消", 0, " ", false, true);
        columns.add(c1);
        content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);
        // The store name is centred between asterisks, and the CUT tag and two extra breaks end
        // the slip.
        content += "<C>*" + template.getStoreName() + "*</C><BR><CUT><BR><BR>";
        try {
            // A failure is logged and rethrown as JeecgBootException, so print stops before any
            // customer or kitchen copies are sent.
            postContent(content, command.getNumber(), 1);
        } catch (Exception e) {
            log.error("飞蛾打印机，打印失败 : {}", e);
            throw new JeecgBootException("飞蛾云打印机打印失败");
        }
    }

    //打印厨房小票
    private void printkitchen(PrinterCommand command, Integer kitchenInvoice) {
        // One columns list is reused for every row. Each row clears it before adding its own
        // columns; otherwise columns left over from the previous row would be passed to createRow.
        List<Column> columns = new ArrayList<>();
        PrinterTemplate template = command.getPrinterTemplate();

        // content accumulates the ticket text in print order, starting with the shared header row.
        String content = "";

        //标题
        content += createHead(template);

        //一菜一单
        if (YesOrNoEnum.YES.value.equals(command.getIzPrintOneAndOne())) {
            /*订单信息*/
            //订单类型
            content += "                                <BR>";

            //备注
            if (StringUtils.isEmpty(template.getRemarks())) {
                // An empty remark still prints the bare label, so the layout stays the same.
                // StringUtils.isEmpty treats null and "" alike.
                Column c1 = new Column(true, "<BOLD>王</BOLD>", true, "<B>王</B>", "备注：");
                columns.add(c1);
                content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);
            } else {
                Column c1 = new Column(true, "<BOLD>王</BOLD>", true, "<B>王</B>", "备注：" + template.getRemarks());
                columns.add(c1);
                content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);
            }

            /*商品信息*/
            //分口袋商品
            content += "                                <BR>";
            // In one-dish mode, everything built so far (header, blank line, remark, blank line)
            // is a shared prefix. Each goods line below is posted as its own ticket made of that
            // prefix plus one row.
            List<CartGroups> pocketList = template.getPocketList();
            if (!CollectionUtils.isEmpty(pocketList)) {
                for (int i = 0; i < pocketList.size(); i++) {
                    CartGroups cartGroup = pocketList.get(i);
                    columns.clear();
                    //商品列表
                    List<GoodsDetail> goodsDetailList = cartGroup.getGoodsDetailList();
                    if (!CollectionUtils.isEmpty(goodsDetailList)) {
                        for (int j = 0; j < goodsDetailList.size(); j++) {
                            columns.clear();
                            GoodsDetail goodsDetail = goodsDetailList.get(j);
                            // The printed name is the goods name, then every spec, then every
                            // property, all joined with underscores. For example, name "Burger",
                            // specs ["Large"] and properties ["Mild"] give "Burger_Large_Mild".
                            // Empty or null lists add nothing.
                            StringBuilder name = new StringBuilder("");
                            //1. 商品名称
                            name = name.append(goodsDetail.getName());
                            //2. 如果有，套餐信息，会带上商品名称 (皇家殿堂_香辣鸡排_大份,)
                            List<String> specs = goodsDetail.getSpecs();
                            if (!CollectionUtils.isEmpty(specs)) {
                                for (String spec : specs) {
                                    name = name.append("_");
                                    name = name.append(spec);
                                }
                            }
                            //3. 商品属性，会带上商品名称 (汉堡_大份_不辣)
                            List<String> foodPropertys = goodsDetail.getFoodPropertys();
                            if (!CollectionUtils.isEmpty(foodPropertys)) {
                                for (String foodProperty : foodPropertys) {
                                    name = name.append("_");
                                    name = name.append(foodProperty);
                                }
                            }

                            // Two columns: the joined name and the quantity as text. Unlike the
                            // full kitchen ticket, no bracketed position prefix is added in this
                            // mode.
                            Column c1 = new Column(false, "<BOLD>王</BOLD>", false, "<B>王</B>", name.toString());
                            Column c2 = new Column(false, "<BOLD>王</BOLD>", false, "<B>王</B>", goodsDetail.getNum() + "", 1);
                            columns.add(c1);
                            columns.add(c2);
                            String row = PrinterUtil.createRow(2, columns, PrinterModelEnum.FE.value);
                            columns.clear();

                            //商品字体大设置打印分为两种
                            if (null != command.getGoodsFontSet() && 0 != command.getGoodsFontSet()) {
                                //小字体最后一行需要加小标志
                                StringBuilder sb = new StringBuilder("<L>");

                                // With a non-zero font setting, the row is wrapped so that the L
                                // tag opens it and its closing tag sits just before the final BR.
                                // For example, "Burger   1<BR>" becomes "<L>Burger   1</L><BR>".
                                // If createRow wrapped a long name onto several lines, all of
                                // those lines fall inside the tags. The row must contain a BR;
                                // otherwise lastIndexOf returns -1 and substring throws.
                                int lastIndexOf = row.lastIndexOf("<BR>");
                                String substring = row.substring(0, lastIndexOf);
                                sb.append(substring).append("</L>").append("<BR>");
                                row = sb.toString();
                            }

                            //每个商品单独打印一张：公共头部 + 当前商品
                            try {
                                // content itself is never changed in this mode, so the same prefix
                                // is reused for the next item. A failed post aborts the remaining
                                // items without logging here.
                                postContent(content + row, command.getNumber(), 1);
                            } catch (Exception e) {
                                throw new JeecgBootException("飞蛾云打印机打印失败");
                            }
                        }
                    }
                }
            }

            // One-dish mode ends here, so the full-ticket layout below is never reached for it.
            return;
        }

        columns.clear();
        // Store name between asterisks, built with the longer Column form that takes a third
        // flag-and-tag pair ahead of the text.
        Column storeName = new Column(false, "<B>王</B>", false, "<BOLD>王</BOLD>", true, "<L>王</L>",
                "*" + template.getStoreName() + "*", 0, " ", false, false);
        columns.add(storeName);
        content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);

        content += "                                <BR>";

        /*订单信息*/
        content += "--------------------------------<BR>";

        //下单时间
        Date createTime = template.getCreateTime();
        // DateFormatUtils.format with only a pattern uses the JVM default time zone and locale.
        String formatCreateTime = DateFormatUtils.format(createTime, "yyyy-MM-dd HH:mm:ss");
        content += "下单时间： " + formatCreateTime + "<BR>";

        //订单类型
        //是否外送
        Date planTime = template.getPlanTime();
        // Delivery mode: izDelivery equal to the NO value prints pickup. Otherwise, a present plan
        // time prints the expected time, and a missing one prints the immediate-delivery line.
        // izDelivery must be non-null, because intValue unboxes it.
        if (IzDeliveryEnum.NO.value.intValue() == template.getIzDelivery().intValue()) {
            content += "到店自取<BR>";
        } else if (!ObjectUtils.isEmpty(planTime)) {
            //预计送达时间
            columns.clear();
            // Only this branch goes through createRow; the pickup and immediate-delivery lines are
            // appended as raw text.
            String formatPlanTime = DateFormatUtils.format(planTime, "yyyy-MM-dd HH:mm:ss");
            Column c1 = new Column(true, "<B>王</B>", false, "<BOLD>王</BOLD>", true, "<L>王</L>", "预计送达： " + formatPlanTime);
            columns.add(c1);
            content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);
        } else {
            //立即送达
            content += "立即送达： <BR>";
        }

        /*订单商品*/
        content += "********************************<BR>";

        //备注
        columns.clear();
        if (StringUtils.isEmpty(template.getRemarks())) {
            Column c1 = new Column(true, "<BOLD>王</BOLD>", true, "<B>王</B>", "备注：");
            columns.add(c1);
            content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);
        } else {
            Column c1 = new Column(true, "<BOLD>王</BOLD>", true, "<B>王</B>", "备注：" + template.getRemarks());
            columns.add(c1);
            content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);
        }

        content += "-------------------------------<BR>";

        List<CartGroups> pocketList = template.getPocketList();
        // count sums quantities across every goods line of every group, for the grand total after
        // the loop.
        Integer count = 0;
        if (!CollectionUtils.isEmpty(pocketList)) {
            for (int i = 0; i < pocketList.size(); i++) {
                CartGroups cartGroup = pocketList.get(i);

                columns.clear();
                // Each group opens with a heading row made from its name, built with "-" where the
                // header row passes "*".
                Column c = new Column(
                        false, "<BOLD>王</BOLD>", false, "<B>王</B>",
                        cartGroup.getName(), 0, "-", false, false);
                columns.add(c);
                content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);
                // number restarts at 1 in every group, so positions are per group: two groups of
                // two lines print [1], [2], [1], [2].
                Integer number = 1;

                // goodNumber sums quantities within the current group only, for its subtotal line.
                Integer goodNumber = 0;//单个篮子商品数量

                //商品列表
                List<GoodsDetail> goodsDetailList = cartGroup.getGoodsDetailList();
                if (!CollectionUtils.isEmpty(goodsDetailList)) {
                    for (int j = 0; j < goodsDetailList.size(); j++) {
                        columns.clear();
                        GoodsDetail goodsDetail = goodsDetailList.get(j);
                        BigDecimal goodsAmount = new BigDecimal(goodsDetail.getNum()).multiply(goodsDetail.getPrice());
                        StringBuilder name = new StringBuilder("");
                        //1. 商品名称
                        name = name.append(goodsDetail.getName());
                        //2. 如果有，套餐信息，会带上商品名称 (皇家殿堂_香辣鸡排_大份,)
                        List<String> specs = goodsDetail.getSpecs();
                        if (!CollectionUtils.isEmpty(specs)) {
                            for (String spec : specs) {
                                name = name.append("_");
                                name = name.append(spec);
                            }
                        }
                        //3. 商品属性，会带上商品名称 (汉堡_大份_不辣)
                        List<String> foodPropertys = goodsDetail.getFoodPropertys();
                        if (!CollectionUtils.isEmpty(foodPropertys)) {
                            for (String foodProperty : foodPropertys) {
                                name = name.append("_");
                                name = name.append(foodProperty);
                            }
                        }
                        // Item text is the per-group position in brackets followed by the joined
                        // name, for example "[2]Burger_Large".
                        Column c1 = new Column(false, "<BOLD>王</BOLD>", false, "<B>王</B>", "[" + number + "]" + name);
                        Column c2 = new Column(false, "<BOLD>王</BOLD>", false, "<B>王</B>", goodsDetail.getNum() + "", 1);
                        columns.add(c1);
                        columns.add(c2);
                        // The font handling is the same as in one-dish mode, except the result is
                        // appended to the running content instead of being posted on its own.
                        String row = PrinterUtil.createRow(2, columns, PrinterModelEnum.FE.value);

                        //商品字体大设置打印分为两种
                        if (null != command.getGoodsFontSet() && 0 != command.getGoodsFontSet()) {
                            //小字体最后一行需要加小标志
                            StringBuilder sb = new StringBuilder("<L>");

                            int lastIndexOf = row.lastIndexOf("<BR>");
                            String substring = row.substring(0, lastIndexOf);
                            sb.append(substring).append("</L>").append("<BR>");
                            content += sb.toString();
                        } else {
                            content += row;
                        }

                        //统计
                        number++;
                        // Totals add quantities, not lines. Lines with quantities 2 and 3 give a
                        // group subtotal of 5, while number ends at 3.
                        count += goodsDetail.getNum();
                        //单个篮子商品数量
                        goodNumber += goodsDetail.getNum();
                    }
                    // The subtotal prints only for a group with at least one goods line; an empty
                    // group shows just its heading.
                    content += "<RIGHT><BOLD>篮子总计：" + goodNumber + "件</BOLD></RIGHT><BR>";
                }
            }
        }

        //总计
        content += "********************************<BR>";
        // The grand total always prints, as 0 when the pocket list is null or empty.
        content += "<RIGHT><BOLD><B>总计：" + count + "件</B></BOLD></RIGHT><BR>";

        //空行
        content += "                                <BR>";

        //底部
        content += createFoot(template);

        //内容过长时按行分段打印
        String[] split = content.split("<BR>");
        // Splitting on BR and re-appending BR to each piece means the pieces joined back together
        // rebuild the text. String.split drops trailing empty strings, so a trailing BR yields no
        // empty last piece. For example, "A<BR>B<BR>" becomes ["A<BR>", "B<BR>"]. A final segment
        // that had no BR gains one.
        for (int i = 0; i < split.length; i++) {
            split[i] = split[i] + "<BR>";
        }
        // Arrays.asList gives a fixed-size view of the array; only subList and iteration are used
        // on it.
        List<String> contentList = Arrays.asList(split);

        int len = contentList.size();
        // step is the largest number of lines sent in one post.
        Integer step = 80;
        Integer start = 0;
        while (start < len) {
            if (step < len) {
                StringBuilder sb = new StringBuilder("");
                // When len is not a multiple of 80, the last chunk is shorter. Ending that subList
                // at len keeps it within bounds.
                if (start + step <= len) {
                    List<String> subList = contentList.subList(start, start + step);

                    for (String s : subList) {
                        sb.append(s);
                    }
                } else {
                    List<String> subList = contentList.subList(start, len);

                    for (String s : subList) {
                        sb.append(s);
                    }
                }

                start += step;
                try {
                    // Each chunk is a separate print job. A failed chunk throws, so later chunks
                    // are not sent and only part of the ticket prints.
                    postContent(sb.toString(), command.getNumber(), 1);
                } catch (Exception e) {
                    log.error("飞蛾打印机，打印失败 : {}", e);
                    throw new JeecgBootException("飞蛾云打印机打印失败");
                }
            } else {
                try {
                    postContent(content, command.getNumber(), 1);
                } catch (Exception e) {
                    log.error("飞蛾打印机，打印失败 : {}", e);
                    throw new JeecgBootException("飞蛾云打印机打印失败");
                }
                break;
            }
        }
    }

    //打印底部
    private String createFoot(PrinterTemplate template) {
        String content = "";

        List<Column> columns = new ArrayList<>();
        // Footer text is "#", the pickup code and the 完 character, built with "*" as in the header
        // row.
        Column c1 = new Column(true, "<BOLD>王</BOLD>", true, "<B>王</B>",
                "#" + template.getPickUpCode() + "完", 0, "*", false, false);
        columns.add(c1);

        String row = PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);
        // Requires 完 to appear in the row. indexOf returns -1 otherwise, and the substring calls
        // throw. Only its first occurrence is used.
        Integer index = row.indexOf("完");
        // 完 is cut out of the row. The left part's first "**" becomes "****", and the right part's
        // first "**" becomes 完 followed by "**". For row "***#12完***<BR>": left "***#12" becomes
        // "****#12", right "***<BR>" becomes "完***<BR>", and the result is "****#12完***<BR>". A
        // right part with fewer than two stars is left as it is, and then 完 does not reappear.
        String left = row.substring(0, index).replaceFirst("[*]{2}", "****");
        String right = row.substring(index + 1, row.length()).replaceFirst("[*]{2}", "完**");
        content += left + right;
        return content;
    }

    //打印顾客小票
    private void printCustomer(PrinterCommand command, Integer customerInvoice) {
        // Builds the customer copy: header, store name, order time, delivery mode, remark, priced
        // goods lines, fees, optional discounts, paid amount and customer details, then the
        // footer. It is chunked and posted the same way as the full kitchen ticket.
        List<Column> columns = new ArrayList<>();
        PrinterTemplate template = command.getPrinterTemplate();
        String content = "";

        //标题
        content += createHead(template);

        Column storeName = new Column(false, "<B>王</B>", false, "<BOLD>王</BOLD>", true, "<L>王</L>",
                "*" + template.getStoreName() + "*", 0, " ", false, false);
        columns.add(storeName);
        content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);

        content += "                                <BR>";

        /*订单信息*/
        //下单时间
        Date createTime = template.getCreateTime();
        String formatCreateTime = DateFormatUtils.format(createTime, "yyyy-MM-dd HH:mm:ss");
        // Unlike the kitchen ticket, the order-time and delivery lines here are raw tagged text
        // rather than createRow rows.
        content += "<L><BOLD>下单时间： " + formatCreateTime + "</BOLD></L><BR>";

        //订单类型
        //是否外送
        Date planTime = template.getPlanTime();
        if (IzDeliveryEnum.NO.value.intValue() == template.getIzDelivery().intValue()) {
            content += "<L>到店自取</L><BR>";
        } else if (!ObjectUtils.isEmpty(planTime)) {
            //预计送达时间
            columns.clear();
            String formatPlanTime = DateFormatUtils.format(planTime, "yyyy-MM-dd HH:mm:ss");
            content += "<L><BOLD>预计送达： " + formatPlanTime + "</BOLD></L><BR>";
        } else {
            //立即送达
            content += "<L><BOLD>立即送达 </BOLD></L><BR>";
        }

        /*订单商品*/
        content += "********************************<BR>";

        //备注
        columns.clear();
        if (StringUtils.isEmpty(template.getRemarks())) {
            Column c1 = new Column(true, "<BOLD>王</BOLD>", true, "<B>王</B>", "备注：");
            columns.add(c1);
            content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);

        } else {
            Column c1 = new Column(true, "<BOLD>王</BOLD>", true, "<B>王</B>", "备注：" + template.getRemarks());
            columns.add(c1);
            content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);

        }

        content += "-------------------------------<BR>";

        //分口袋商品
        List<CartGroups> pocketList = template.getPocketList();
        int count = 0;
        if (!CollectionUtils.isEmpty(pocketList)) {
            for (int i = 0; i < pocketList.size(); i++) {
                CartGroups cartGroup = pocketList.get(i);

                columns.clear();
                Column c = new Column(
                        false, "<BOLD>王</BOLD>", false, "<B>王</B>",
                        cartGroup.getName(), 0, "-", false, false);
                columns.add(c);

                content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);

                List<GoodsDetail> goodsDetailList = cartGroup.getGoodsDetailList();
                // Positions and the group subtotal reset for every group, as on the kitchen
                // ticket.
                Integer number = 1;
                Integer goodNumber = 0;
                if (!CollectionUtils.isEmpty(goodsDetailList)) {
                    for (int j = 0; j < goodsDetailList.size(); j++) {
                        columns.clear();
                        GoodsDetail goodsDetail = goodsDetailList.get(j);
                        // Line amount is quantity times unit price. new BigDecimal(int) is exact,
                        // so the price's scale is kept: 3 × 12.50 gives 37.50. Both num and price
                        // must be non-null.
                        BigDecimal goodsAmount = new BigDecimal(goodsDetail.getNum()).multiply(goodsDetail.getPrice());
                        StringBuilder name = new StringBuilder("");
                        //1. 商品名称
                        name = name.append(goodsDetail.getName());
                        //2. 如果有，套餐信息，会带上商品名称 (皇家殿堂_香辣鸡排_大份,)
                        List<String> specs = goodsDetail.getSpecs();
                        if (!CollectionUtils.isEmpty(specs)) {
                            for (String spec : specs) {
                                name = name.append("_");
                                name = name.append(spec);
                            }
                        }
                        //3. 商品属性，会带上商品名称 (汉堡_大份_不辣)
                        List<String> foodPropertys = goodsDetail.getFoodPropertys();
                        if (!CollectionUtils.isEmpty(foodPropertys)) {
                            for (String foodProperty : foodPropertys) {
                                name = name.append("_");
                                name = name.append(foodProperty);
                            }
                        }

                        // Three columns: "[n]name", "x" plus the quantity, and the line amount.
                        // For example: "[1]Burger", "x3", "37.50".
                        Column c1 = new Column(false, "<BOLD>王</BOLD>", false, "<B>王</B>", "[" + number + "]" + name.toString());
                        Column c2 = new Column(false, "<BOLD>王</BOLD>", false, "<B>王</B>", "x" + goodsDetail.getNum(), 1);
                        Column c3 = new Column(false, "<BOLD>王</BOLD>", false, "<B>王</B>", goodsAmount + "", 1);
                        columns.add(c1);
                        columns.add(c2);
                        columns.add(c3);
                        String row = PrinterUtil.createRow(3, columns, PrinterModelEnum.FE.value);

                        //商品字体大设置打印分为两种
                        if (null != command.getGoodsFontSet() && 0 != command.getGoodsFontSet()) {
                            //小字体最后一行需要加小标志
                            StringBuilder sb = new StringBuilder("<L>");

                            int lastIndexOf = row.lastIndexOf("<BR>");
                            String substring = row.substring(0, lastIndexOf);
                            sb.append(substring).append("</L>").append("<BR>");
                            content += sb.toString();
                        } else {
                            content += row;
                        }

                        //单个篮子商品数量
                        goodNumber += goodsDetail.getNum();
                        //统计
                        number++;
                        count += goodsDetail.getNum();
                    }
                    content += "<RIGHT><BOLD>篮子总计：" + goodNumber + "件</BOLD></RIGHT><BR>";
                }
            }
            // The overall total prints only when the pocket list is non-empty, unlike the kitchen
            // ticket, which always prints it.
            content += "<RIGHT><BOLD>全部总计：" + count + "件</BOLD></RIGHT><BR>";
        }

        //其他
        columns.clear();
        Column c = new Column(false, "<BOLD>王</BOLD>", false, "<B>王</B>", "其他", 0, "-", false, false);
        columns.add(c);
        content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);

        //打包费
        columns.clear();
        Column c1 = new Column(true, "<BOLD>王</BOLD>", false, "<B>王</B>", "打包费");
        // Fees are turned into text by string concatenation, so a null fee prints as "null".
        Column c2 = new Column(true, "<BOLD>王</BOLD>", false, "<B>王</B>", template.getPackingFee() + "", 1);
        columns.add(c1);
        columns.add(c2);
        content += PrinterUtil.createRow(2, columns, PrinterModelEnum.FE.value);

        //配送费
        columns.clear();
        c1 = new Column(true, "<BOLD>王</BOLD>", false, "<B>王</B>", "配送费");
        // The delivery-fee row shows the value of getPickUpFee.
        c2 = new Column(true, "<BOLD>王</BOLD>", false, "<B>王</B>", template.getPickUpFee() + "", 1);
        columns.add(c1);
        columns.add(c2);
        content += PrinterUtil.createRow(2, columns, PrinterModelEnum.FE.value);

        //是否打印折扣明细
        if (YesOrNoEnum.YES.value.equals(command.getIzPrintDiscount())) {
            // Discount rows print only when izPrintDiscount equals the YES value, and only for a
            // non-empty list.
            List<PrinterTemplate.Discount> discountList = template.getDiscountList();
            if (!CollectionUtils.isEmpty(discountList)) {
                for (int i = 0; i < discountList.size(); i++) {
                    columns.clear();
                    c1 = new Column(true, "<BOLD>王</BOLD>", false, "<B>王</B>", "[" + discountList.get(i).getDescribe() + "]");
                    // compareTo is used so that 0.00 also counts as zero. A non-null, non-zero
                    // amount prints negated, for example 3.50 as "-3.50". A null or zero amount
                    // leaves the right column blank.
                    if (null != discountList.get(i).getAmount() && discountList.get(i).getAmount().compareTo(BigDecimal.ZERO) != 0) {
                        c2 = new Column(true, "<BOLD>王</BOLD>", false, "<B>王</B>", "-" + discountList.get(i).getAmount(), 1);
                    } else {
                        c2 = new Column(true, "<BOLD>王</BOLD>", false, "<B>王</B>", " ");
                    }
                    columns.add(c1);
                    columns.add(c2);
                    content += PrinterUtil.createRow(2, columns, PrinterModelEnum.FE.value);
                }
            }
        }

        //用户实付
        content += "*******************************<BR>";

        columns.clear();
        c1 = new Column(false, "<BOLD>王</BOLD>", false, "<B>王</B>", "用户实付：" + template.getPaidAmount() + "元");
        columns.add(c1);
        // This line ends without a BR, so it shares a printed line with the dashes that follow,
        // and the chunking step treats them as one piece.
        content += "<RIGHT>用户实付：" + template.getPaidAmount() + "元</RIGHT>";
        /*订单尾部, 顾客联才有*/
        //平台订单信息
        content += "--------------------------------<BR>";

        //发票抬头、祝福语、顾客标识
        String invoice = "";
        // The optional extras default to empty strings, so absent values add nothing when appended
        // later.
        String customerInfo = "";
        StringBuilder builder = new StringBuilder();
        String greeting = "";
        try {
            if (null != template.getInvoice() && !"".equals(template.getInvoice())) {
                invoice = "<L><BOLD>发票抬头：" + template.getInvoice() + "</BOLD></L><BR>";
            }
            // Boolean.TRUE.equals treats null as false. The returning-customer tag needs
            // isPoiFirstOrder to be explicitly FALSE, so null adds nothing.
            if (Boolean.TRUE.equals(template.getIsFavorites())) {
                builder.append("(收藏客户)");
            }
            if (Boolean.FALSE.equals(template.getIsPoiFirstOrder())) {
                builder.append("(老客户)");
            }
            // The tag line prints only when at least one tag was added; both tags can appear
            // together.
            if (!"".equals(builder.toString())) {
                customerInfo = "<L>" + builder.toString() + "</L><BR>";
            }
            if (null != template.getGreeting() && !"".equals(template.getGreeting())) {
                greeting = "<L><BOLD>祝福语：" + template.getGreeting() + "</BOLD></L><BR>";
            }
        } catch (Exception e) {
            // If anything above throws, extras assigned before the failure keep their text and the
            // rest stay empty, so the receipt still prints.
            log.error("打印优化部分错误，为避免影响正常打印，直接捕获");
        }
        //发票抬头
        content += invoice;

        //收货地址
        columns.clear();
        // Address, name and phone tail are single-column rows. The invoice title above comes
        // before them; greeting and tags come after the phone list.
        c1 = new Column(true, "<BOLD>王</BOLD>", true, "<B>王</B>", template.getRecipientAddress());
        columns.add(c1);
        content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);

        //顾客姓名
        columns.clear();
        c1 = new Column(true, "<BOLD>王</BOLD>", true, "<B>王</B>", template.getCustomerName());
        columns.add(c1);
        content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);

        //顾客手机尾号
        columns.clear();
        c1 = new Column(true, "<BOLD>王</BOLD>", true, "<B>王</B>", "顾客手机尾号：" + template.getLastPhone());
        columns.add(c1);
        content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);

        //顾客电话号码
        List<String> phoneList = template.getPhoneList();
        // Each phone number gets its own row; a null or empty list prints none.
        if (!CollectionUtils.isEmpty(phoneList)) {
            for (int i = 0; i < phoneList.size(); i++) {
                String phone = phoneList.get(i);
                columns.clear();
                c1 = new Column(false, "<BOLD>王</BOLD>", false, "<B>王</B>", true, "<L>王</L>", phone);
                columns.add(c1);
                content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);
            }
        }

        //祝福语
        content += greeting;

        //顾客标识
        content += customerInfo;

        //空行
        content += "                                <BR>";

        //底部
        content += createFoot(template);

        //内容过长时按行分段打印
        String[] split = content.split("<BR>");
        // Same 80-line chunking and in-order posting as on the kitchen ticket.
        for (int i = 0; i < split.length; i++) {
            split[i] = split[i] + "<BR>";
        }
        List<String> contentList = Arrays.asList(split);

        int len = contentList.size();
        Integer step = 80;
        Integer start = 0;
        while (start < len) {
            if (step < len) {
                StringBuilder sb = new StringBuilder("");

                if (start + step <= len) {
                    List<String> subList = contentList.subList(start, start + step);

                    for (String s : subList) {
                        sb.append(s);
                    }
                } else {
                    List<String> subList = contentList.subList(start, len);

                    for (String s : subList) {
                        sb.append(s);
                    }
                }

                start += step;
                try {
                    postContent(sb.toString(), command.getNumber(), 1);
                } catch (Exception e) {
                    log.error("飞蛾打印机，打印失败 : {}", e);
                    throw new JeecgBootException("飞蛾云打印机打印失败");
                }
            } else {
                try {
                    postContent(content, command.getNumber(), 1);
                } catch (Exception e) {
                    log.error("飞蛾打印机，打印失败 : {}", e);
                    throw new JeecgBootException("飞蛾云打印机打印失败");
                }
                break;
            }
        }
    }

    /**
     * Returns source from "from" up to "to", with "to" clamped to the length. For "abcdef", (2,
     * 10) gives "cdef" and (7, 9) gives null. A negative "from", or "from" greater than "to",
     * still throws from String.substring.
     */
    public String substring(String source, int from, int to) {
        if (from > source.length())
            return null;
        if (to > source.length()) {
            return source.substring(from, source.length());
        } else {
            return source.substring(from, to);
        }
    }


    //查询打印机状态
    @Override
    public FeieDeviceListResponse queryStatus(String number) {
        // queryPrinterStatus returns null on any HTTP, network or non-200 failure. That case, like
        // an empty body, becomes JeecgBootException here.
        String statusResult = queryPrinterStatus(number);
        if (!StringUtils.isEmpty(statusResult)) {
            FeieDeviceListResponse feieDeviceListResponse = JSON.parseObject(statusResult, FeieDeviceListResponse.class);
            // The parsed response is stamped with the number that was queried, before it is
            // returned.
            feieDeviceListResponse.setNumber(number);
            return feieDeviceListResponse;
        } else {
            throw new JeecgBootException("查询飞蛾打印机的状态失败");
        }
    }

    //打印机绑定
    @Override
    public void addDevice(String number, String secret) {
        // Printer number and secret are sent joined by "#": number N with secret S gives "N#S".
        String snlist = number + "#" + secret;
        String addprinterResult = addprinter(snlist);

        FeieDeviceListResponse response = JSON.parseObject(addprinterResult, FeieDeviceListResponse.class);
        String responseData = response.getData();
        // The data field is itself JSON text, parsed a second time into its ok and no lists. This
        // happens before the ret check.
        FeieDataResponse dataResponse = JSON.parseObject(responseData, FeieDataResponse.class);
        // Binding succeeds only with ret 0, non-empty data and a non-empty ok list. An empty ok
        // list throws, using the first no entry as the reason. A non-zero ret or empty data throws
        // the API's msg.
        if (0 == response.getRet() && !StringUtils.isEmpty(response.getData())) {
            if (CollectionUtils.isEmpty(dataResponse.getOk())) {
                log.error("飞蛾打印机绑定失败：{}", dataResponse.getNo().get(0));
                throw new JeecgBootException("设备绑定失败#王#" + dataResponse.getNo().get(0));
            }
        } else {
            log.error("飞蛾打印机绑定失败：{}", response.getMsg());
            throw new JeecgBootException(response.getMsg());
        }
    }


    //新增打印机 /**批量添加打印机**/
    private String addprinter(String snlist) {
        //  超时设置
        RequestConfig requestConfig = RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000).build();
        //  创建httpClient
        CloseableHttpClient httpClient = HttpClients.custom()
                .setDefaultRequestConfig(requestConfig).build();
        //  创建post请求
        HttpPost post = new HttpPost(URL);
        //  构造请求数据
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // Every API call sends user, stime, sig and apiname, followed by fields specific to that
        // call.
        nvps.add(new BasicNameValuePair("user", USER));
        // The timestamp is in whole seconds; the same value goes into stime and into the
        // signature, so the two always match.
        String STIME = String.valueOf(System.currentTimeMillis() / 1000);
        nvps.add(new BasicNameValuePair("stime", STIME));
        nvps.add(new BasicNameValuePair("sig", signature(USER, UKEY, STIME)));
        nvps.add(new BasicNameValuePair("apiname", "Open_printerAddlist"));
        nvps.add(new BasicNameValuePair("printerContent", snlist));

        //  request对象
        CloseableHttpResponse response = null;
        //  响应内容
        String result = null;
        try {
            //  设置参数到请求对象中
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nvps, "utf-8");
            post.setEntity(urlEncodedFormEntity);
            log.info("新增飞蛾打印机请求：{}", urlEncodedFormEntity);
            //  请求返回结果处理
            response = httpClient.execute(post);
            log.info("新增飞蛾打印机响应：response {}", response);
            int statecode = response.getStatusLine().getStatusCode();
            // A result is returned only for status 200 with a body. Any other status returns null
            // without an exception, so callers must check for null.
            if (statecode == 200) {
                HttpEntity httpentity = response.getEntity();
                if (httpentity != null) {
                    //  获取响应内容
                    result = EntityUtils.toString(httpentity);
                    log.info("新增飞蛾打印机响应：result  {}", result);
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so this method returns null instead of
            // throwing.
            e.printStackTrace();
        } finally {
            // Cleanup releases the response, aborts the post and closes the client, each in its
            // own try so that one failing step does not skip the others.
            try {
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                post.abort();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                httpClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //签名算法
    private static String signature(String USER, String UKEY, String STIME) {
        // sig is the 40-character lowercase SHA-1 hex of user, key and seconds concatenated
        // without separators.
        String s = DigestUtils.sha1Hex(USER + UKEY + STIME);
        return s;
    }

    /**
     * @func: 请求返回结果处理
     * @param: [content, sn, times]
     * @return: java.lang.String
     */
    private String postContent(String content, String sn, Integer times) throws Exception {
        //设置超时时间
        RequestConfig requestConfig = RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000).build();
        //创建httpClient
        CloseableHttpClient httpClient = HttpClients.custom()
                .setDefaultRequestConfig(requestConfig).build();
        //创建post请求
        HttpPost post = new HttpPost(URL);
        //构造请求数据
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("user", USER));
        String STIME = String.valueOf(System.currentTimeMillis() / 1000);
        nvps.add(new BasicNameValuePair("stime", STIME));
        nvps.add(new BasicNameValuePair("sig", signature(USER, UKEY, STIME)));
        nvps.add(new BasicNameValuePair("apiname", "Open_printMsg"));
        nvps.add(new BasicNameValuePair("sn", sn));
        // content is the complete tagged markup for this one job; chunking happens in the callers.
        nvps.add(new BasicNameValuePair("content", content));
        // times is the copy count for the service; every caller in this class passes 1.
        nvps.add(new BasicNameValuePair("times", times + ""));//打印联数

        CloseableHttpResponse response = null;//request对象
        String result = null;//响应内容
        try {
            log.info("飞蛾云打印请求：" + nvps.toString());
            post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
            response = httpClient.execute(post);
            // Unlike addprinter and queryPrinterStatus, this method reports failure by throwing
            // instead of returning null.
            int statecode = response.getStatusLine().getStatusCode();
            if (statecode == 200) {
                HttpEntity httpentity = response.getEntity();
                if (httpentity != null) {
                    result = EntityUtils.toString(httpentity);
                    log.info("飞蛾云打印响应：" + result.toString());
                    FeieDeviceListResponse deviceListResponse = JSON.parseObject(result, FeieDeviceListResponse.class);
                    // Even with HTTP 200, a non-zero ret in the body throws, carrying the API's
                    // msg.
                    if (0 != deviceListResponse.getRet()) {
                        throw new Exception("飞蛾云打印失败，" + deviceListResponse.getMsg());
                    }
                }
            } else {
                // A non-200 status throws with the status code, which reaches the catch below.
                throw new Exception("飞蛾云打印失败，HTTP状态码：" + statecode);
            }
        } catch (Exception e) {
            log.error("飞蛾云打印错误信息: {}", e);
            throw e;
        } finally {
            try {
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                post.abort();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                httpClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the raw response JSON, or null when a 200 response had no body.
        return result;
    }


    /**
     * @func: 打印查询 Open_queryPrinterStatus
     */
    private String queryPrinterStatus(String sn) {
        // Same request scaffolding as the other calls, using the status-query apiname and the
        // printer number as sn.
        RequestConfig requestConfig = RequestConfig.custom()
                .setSocketTimeout(30000)
                .setConnectTimeout(30000).build();
        //  创建httpClient
        CloseableHttpClient httpClient = HttpClients.custom()
                .setDefaultRequestConfig(requestConfig).build();
        //  创建post请求
        HttpPost post = new HttpPost(URL);
        //  构造请求数据
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("user", USER));
        String STIME = String.valueOf(System.currentTimeMillis() / 1000);
        nvps.add(new BasicNameValuePair("stime", STIME));
        nvps.add(new BasicNameValuePair("sig", signature(USER, UKEY, STIME)));
        nvps.add(new BasicNameValuePair("apiname", "Open_queryPrinterStatus"));
        nvps.add(new BasicNameValuePair("sn", sn));

        CloseableHttpResponse response = null;//request对象
        String result = null;//响应内容
        try {
            post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
            response = httpClient.execute(post);
            int statecode = response.getStatusLine().getStatusCode();
            if (statecode == 200) {
                HttpEntity httpentity = response.getEntity();
                if (httpentity != null) {
                    result = EntityUtils.toString(httpentity);
                    // The body is parsed here only for the log line; the caller receives the raw
                    // string and parses it again.
                    log.info("{}编号飞蛾打印机状态响应{}", sn, JSON.parseObject(result, FeieDeviceListResponse.class));
                }
            }
        } catch (Exception e) {
            // Errors are swallowed, giving null, which queryStatus turns into JeecgBootException.
            e.printStackTrace();
        } finally {
            try {
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                post.abort();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                httpClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    //打印头部 创建头部
    private String createHead(PrinterTemplate template) {
        String content = "";

        //头部
        String title = template.getTitle();
        List<Column> columns = new ArrayList<>();
        // Header text is "#" followed by the pickup code and title with no space between them:
        // code 12 and title "Order" give "#12Order". Unlike the cancel row, it is built with "*"
        // instead of a space.
        Column c1 = new Column(true, "<BOLD>王</BOLD>", true, "<B>王</B>",
                "#" + template.getPickUpCode() + template.getTitle(), 0, "*", false, true);
        columns.add(c1);
        content += PrinterUtil.createRow(1, columns, PrinterModelEnum.FE.value);
        return content;
    }

}
