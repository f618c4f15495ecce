/*
 * Starts a Spring context scanning every component under com.callarel.bridge, then, as a
 * command-line runner, calls the captcha, lock and accurate-config services once each and prints
 * what they return. The run method checks a freshly generated verify code against its own key and
 * code, takes a 60-second lock, reports its state, releases it and reports again.
 */
package com.callarel.bridge.example;

import com.callarel.bridge.captcha.entity.vo.VerifyCodeVO;
import com.callarel.bridge.captcha.service.ICaptchaService;
import com.callarel.bridge.config.service.IAccurateConfigService;
import com.callarel.bridge.lock.entity.LockInfo;
import com.callarel.bridge.lock.service.ILockService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 示例：启动扫描 com.callarel.bridge 的全部组件，调用一次验证码、锁和配置服务并打印结果
 */
@SpringBootApplication(scanBasePackages = "com.callarel.bridge")
public class ExampleApplication implements CommandLineRunner {

    @Resource
    private ICaptchaService captchaService;
    @Resource
    private ILockService lockService;
    @Resource
    private IAccurateConfigService accurateConfigService;

    public static void main(String[] args) {
        // SpringApplication.run invokes run before returning; exit then closes the context, and
        // its exit code ends the JVM.
        System.exit(SpringApplication.exit(SpringApplication.run(ExampleApplication.class, args)));
    }

    @Override
    public void run(String... args) {
        // The same "captcha" type string is passed to both getVerifyCode and checkVerifyCode
        // below.
        VerifyCodeVO vo = captchaService.getVerifyCode("captcha", new HashMap<>());
        Map<String, Object> params = new HashMap<>();
        params.put("key", vo.getKey());
        params.put("code", vo.getCode());
        System.out.println("captcha: key=" + vo.getKey() + " code=" + vo.getCode()
                + " image=" + vo.getImage().length() + " Base64 chars, checked=" + captchaService.checkVerifyCode("captcha", params));

        // The returned LockInfo is what unlock later receives, while isLocked is queried by the
        // same "example"/"demo" pair.
        LockInfo lockInfo = lockService.lock("example", "demo", 60, TimeUnit.SECONDS);
        System.out.println("lock: name=" + lockInfo.getName() + " locked=" + lockService.isLocked("example", "demo")
                + " server=" + lockInfo.getServerInfo());
        lockService.unlock(lockInfo);
        System.out.println("unlock: locked=" + lockService.isLocked("example", "demo"));

        System.out.println("accurate config: hide-menus=" + accurateConfigService.getHideMenuCodes());
    }
}
