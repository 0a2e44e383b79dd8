/*
 * Delivers a notification to an outside URL and schedules its own retries through a delayed
 * message queue. sendInform posts the stored parameter text as a URL-encoded form when formatType
 * matches FormatEnum.FORM, or as a JSON body otherwise. A reply that is blank or equals SUCCESS
 * ignoring case ends the attempt. Any other reply, or any exception, re-queues the same command
 * with its index advanced. strategyLevel lists the delays and nextIndex walks it, so retries stop
 * once the index reaches the list size.
 */
package com.brivitra.karoo.openapplication.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.openapplication.constant.FormatEnum;
import com.brivitra.karoo.openapplication.model.SendInformCommand;
import com.brivitra.karoo.openapplication.service.ISendInformService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Service
public class SendInformServiceImpl implements ISendInformService {

    private static final Logger log = LoggerFactory.getLogger(SendInformServiceImpl.class);

    /**
     * Compared against the upper-cased reply, so success, Success and SUCCESS all count.
     */
    private static final String SUCCESS = "SUCCESS";

    @Autowired
    private RestTemplate restTemplate;
    /**
     * Producer that carries the command back to this service after a delay for the next attempt.
     */
    @Autowired
    @Qualifier("notifySendProducer")
    private AliyunDefaultProducer notifySendProducer;



    @Override
    public void sendInform(SendInformCommand sendInformCommand) {
        String sendUrl = sendInformCommand.getSendUrl();
        Integer nextIndex = sendInformCommand.getNextIndex();
        String parameter = sendInformCommand.getParameter();
        String formatType = sendInformCommand.getFormatType();
        List<Integer> strategyLevel = sendInformCommand.getStrategyLevel();
        log.info("第三方url={},下次延时等级={},延时策略集合={}",sendUrl,nextIndex,JSONObject.toJSONString(strategyLevel));
        try {
            log.info("第三方请求参数={}",parameter);
            HttpEntity formEntity=null;
            // A null formatType or any value other than the FORM type falls through to JSON,
            // because equals is called on the constant.
            if (FormatEnum.FORM.type.equals(formatType)){
                formEntity = getFormHttpEntity(parameter);
            }else{
                formEntity = getJSONHttpEntity(parameter);
            }
            ResponseEntity<String> stringResponseEntity = restTemplate.postForEntity(sendUrl,formEntity,String.class);
            String result = stringResponseEntity.getBody();
            log.info("第三方响应结果={}",result);
            // A blank body counts as success here and is not retried.
            if(StringUtils.isNotBlank(result) && !SUCCESS.equals(result.toUpperCase())){
                //判断是否需要继续发
                if (strategyLevel!=null && nextIndex!=null && nextIndex<strategyLevel.size()){
                    //更新下次延时等级
                    sendInformCommand.setNextIndex(nextIndex+1);
                    // Delay is the level at the current index times 1000. With strategyLevel [5,
                    // 30] and nextIndex 0, the command is queued with 5000 and carries nextIndex
                    // 1. With nextIndex 2, nothing is queued. The index is advanced on the command
                    // before sending so the queued copy points at the following level.
                    Integer integer = strategyLevel.get(nextIndex);
                    notifySendProducer.delaySend("TOPIC_NOTIFY_SEND", "TAGS_NOTIFY_SEND", sendInformCommand,integer*1000);
                }
            }
        }catch (Exception e){
            // Connection errors, timeouts and failures while building the entity all land here and
            // follow the same retry rule as a non-success reply.
            log.error("context:{}",e);
            //判断是否需要继续发
            if (strategyLevel!=null && nextIndex!=null && nextIndex<strategyLevel.size()){
                //更新下次延时等级
                sendInformCommand.setNextIndex(nextIndex+1);
                Integer integer = strategyLevel.get(nextIndex);
                notifySendProducer.delaySend("TOPIC_NOTIFY_SEND", "TAGS_NOTIFY_SEND", sendInformCommand,integer*1000);
            }
        }
    }

    /**
     * Wraps the raw parameter text unchanged as a UTF-8 JSON body and asks for a JSON reply.
     */
    private  HttpEntity<String> getJSONHttpEntity(String parameter){
        HttpHeaders headers = new HttpHeaders();
        MediaType type = MediaType.parseMediaType("application/json; charset=UTF-8");
        headers.setContentType(type);
        //设置请求头类型 返回值类型
        headers.add("Accept", MediaType.APPLICATION_JSON.toString());
        // 发起请求
        return new HttpEntity<String>(parameter, headers);
    }

    private  HttpEntity<MultiValueMap<String, String>> getFormHttpEntity(String parameter){
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        //格式化请求参数
        Map paramMap = JSON.parseObject(parameter, Map.class);
        MultiValueMap<String, String> map= new LinkedMultiValueMap<>();
        for (Object key : paramMap.keySet()) {
            String keyString = key.toString();
            // Each value becomes its toString text. A null value throws a NullPointerException,
            // which the catch in sendInform treats as a failed send.
            map.add(keyString,paramMap.get(key).toString());
        }
        // 添加表单信息
        return new HttpEntity<MultiValueMap<String, String>>(map, headers);
    }
}
