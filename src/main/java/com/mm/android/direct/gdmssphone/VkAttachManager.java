/*
 * Fetches video keys for camera channels and then listens for changes to them. Callers queue
 * channel ids with addChannel. A worker started by startWorker takes the head of the queue,
 * resolves the channel and its device, logs in, checks encryption support, reads the key and posts
 * it on EventBus, then attaches to the channel so later key changes arrive through invoke. The
 * queue and the key map are guarded by the class lock, and the attach map by its own monitor. stop
 * ends the worker, detaches and cleans up INetSDK.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Context;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ATTACH_VK;
import com.company.NetSDK.NET_IN_GET_MEDIA_ENCRYPT_CAPS;
import com.company.NetSDK.NET_IN_GET_VKINFO;
import com.company.NetSDK.NET_OUT_ATTACH_VK;
import com.company.NetSDK.NET_OUT_GET_MEDIA_ENCRYPT_CAPS;
import com.company.NetSDK.NET_OUT_GET_VKINFO;
import com.company.NetSDK.NET_VKINFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.d.event.ResultInfo;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.CharArrayUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class VkAttachManager implements CB_fAttachVK {

    /**
     * Channel ids waiting to be processed; the head is removed only after its processing ends,
     * whether it succeeds or fails, and duplicate ids are not filtered.
     */
    private LinkedList<Integer> pendingChannels = new LinkedList<>();
    private HashMap<Integer, String> vkByChannel = new HashMap<>();
    /**
     * Maps each channel id to the text "loginHandle,attachHandle"; invoke matches the whole
     * string, and stop parses the second part back to a long.
     */
    private HashMap<Integer, String> attachHandles = new HashMap<>();
    private ExecutorService executor = Executors.newCachedThreadPool();

    private volatile boolean stopped = false;

    private VkAttachManager() {

    }

    /**
     * The holder class is initialised on the first call, so the JVM creates the instance lazily
     * and only once.
     */
    public static VkAttachManager getInstance() {
        return VkAttachManager.SingletonHolder.instance;
    }

    /**
     * Each call starts another thread that polls the same queue. Because stop never clears the
     * flag, a call made after stop starts a thread that exits at once.
     */
    public void startWorker(final Context ctx) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    synchronized (VkAttachManager.class) {
                        // Checks stopped again under the lock, since stop may have run while this
                        // thread was waiting for it.
                        if (!stopped && pendingChannels.size() > 0) {

                            int channelId = pendingChannels.getFirst();
                            Channel channel = null;
                            DeviceInfo2 deviceInfo2 = null;
                            // Ids above 1000000 are looked up in the account's ChannelDao and
                            // DeviceDao with 1000000 subtracted, so 1000042 reads channel 42;
                            // smaller ids come from ChannelDao2 and DeviceDao2.
                            if (channelId > 1000000) {
                                ChannelEntity ce = ChannelDao.getInstance(ctx, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
                                if (ce != null) {
                                    channel = ce.toChannel();
                                }
                                if (channel != null) {
                                    DeviceEntity de = DeviceDao.getInstance(ctx, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(channel.getDevice().getDeviceSN());
                                    if (de != null) {
                                        deviceInfo2 = de.toDevice();
                                    }
                                }
                            } else {
                                channel = ChannelDao2.getInstance().getChannelById(channelId);
                                deviceInfo2 = DeviceDao2.getInstance().getDeviceByChannelId(channelId);
                            }

                            // A missing channel or device posts an empty result and drops the id;
                            // continue skips the 200 ms sleep, so the next id is tried straight
                            // away.
                            if (channel == null || deviceInfo2 == null) {
                                EventBus.getDefault().post(new ResultInfo(channelId, ""));
                                pendingChannels.removeFirst();
                                continue;
                            }

                            // For devices with an id of 1000000 or more, the password is set by
                            // decrypting the stored device name with the account's AES key before
                            // login.
                            if (deviceInfo2.getId() >= 1000000) {
                                String pwd = ProviderFactory.getAccountProvider().getAesKey();
                                deviceInfo2.setPassword(Easy4IpComponentApi.instance().AesDecrypt256(pwd, deviceInfo2.getDeviceName()));
                            }

                            LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(deviceInfo2);

                            //判断NVR是否支持该功能
                            NET_IN_GET_MEDIA_ENCRYPT_CAPS inBean = new NET_IN_GET_MEDIA_ENCRYPT_CAPS();
                            // Asks about this one channel only (offset is the channel number,
                            // count is 1), so the answer is in pstuCapsInfo[0].
                            inBean.nChannelOffset = channel.getChannelNo();
                            inBean.nChannelCount = 1;
                            NET_OUT_GET_MEDIA_ENCRYPT_CAPS outBean = new NET_OUT_GET_MEDIA_ENCRYPT_CAPS(1);
                            boolean isResult = INetSDK.GetMediaEncryptCaps(loginHandle.handle, inBean, outBean, 5000);
                            // A failed capability query and an unsupported channel both post an
                            // empty result.
                            if (!isResult) {
                                EventBus.getDefault().post(new ResultInfo(channelId, ""));
                                pendingChannels.removeFirst();
                                continue;
                            }

                            if (!outBean.pstuCapsInfo[0].bSupport) {
                                EventBus.getDefault().post(new ResultInfo(channelId, ""));
                                pendingChannels.removeFirst();
                                continue;
                            }

                            NET_IN_GET_VKINFO pIn = new NET_IN_GET_VKINFO();
                            pIn.nChannelID = channel.getChannelNo();
                            NET_OUT_GET_VKINFO pOut = new NET_OUT_GET_VKINFO();
                            isResult = INetSDK.GetVK(loginHandle.handle, pIn, pOut, 5000);
                            // Support was reported but the key could not be read, so a distinct
                            // getcapsbutclosed marker is posted instead of an empty result.
                            if (!isResult) {
                                EventBus.getDefault().post(new ResultInfo(channelId, "getcapsbutclosed"));
                                pendingChannels.removeFirst();
                                continue;
                            }

                            // The key id and the key are joined by CharArrayUtils.concat, then
                            // stored and posted before attaching, so listeners get the key even if
                            // the attach fails.
                            String result = CharArrayUtils.concat(pOut.stuVKInfo.szVKID, pOut.stuVKInfo.szVK);
                            vkByChannel.put(channelId, result);
                            EventBus.getDefault().post(new ResultInfo(channelId, result));

                            NET_IN_ATTACH_VK inBeanAttachVK = new NET_IN_ATTACH_VK();
                            inBeanAttachVK.nChannelID = channel.getChannelNo();
                            inBeanAttachVK.cbAttachVK = getInstance();
                            NET_OUT_ATTACH_VK outBeanAttachVK = new NET_OUT_ATTACH_VK();
                            long re = INetSDK.AttachVK(loginHandle.handle, inBeanAttachVK, outBeanAttachVK, 5000);
                            // Only a non-zero attach handle is recorded; attaching the same
                            // channel again replaces its earlier entry.
                            if (re != 0) {
                                synchronized (attachHandles) {
                                    attachHandles.put(channelId, loginHandle.handle + "," + re);
                                }
                            }

                            pendingChannels.removeFirst();
                        }
                    }

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * The add runs on the executor because the worker can hold the class lock through several 5000
     * ms SDK calls, so the caller does not wait. Concurrent adds may be queued out of call order.
     */
    public void addChannel(final Integer channelId) {
        //并发锁
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VkAttachManager.class) {
                    pendingChannels.add(channelId);
                }
            }
        });
    }

    /**
     * Sets the flag first so the worker leaves its loop. The cleanup thread then takes the class
     * lock, waits for any channel still being processed, detaches each recorded attachment, and
     * calls INetSDK.Cleanup even when nothing was attached.
     */
    public void stop() {
        stopped = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (VkAttachManager.class) {
                if (attachHandles.size() > 0) {
                    for (Map.Entry<Integer, String> entry : attachHandles.entrySet()) {
                        String h = entry.getValue();
                        String[] hs = h.split(",");
                        // Entries that do not split into exactly two parts are skipped; a
                        // non-numeric handle is printed and the loop goes on.
                        if (hs.length == 2) {
                            try {
                                INetSDK.DetachVK(Long.parseLong(hs[1]), 5000);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                INetSDK.Cleanup();
                }
            }
        }).start();
    }

    /**
     * Called by INetSDK when an attached channel's key changes. It finds the channel whose stored
     * string equals "lLoginID,lAttachHandle" and ignores callbacks that match no channel.
     */
    @Override
    public void invoke(long lLoginID, long lAttachHandle, int index, NET_VKINFO stuVKInfo) {

        int channel = -1;
        synchronized (attachHandles) {
        Iterator<Map.Entry<Integer, String>> iterator = attachHandles.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            if (entry.getValue().equals(lLoginID + "," + lAttachHandle)) {
                channel = entry.getKey();
                break;
            }
        }
        }

        if (channel != -1) {

            // The new key is posted straight away, while storing it is handed to the executor, so
            // this callback thread never waits on the class lock the worker may hold.
            final String result = CharArrayUtils.concat(stuVKInfo.szVKID, stuVKInfo.szVK);
            EventBus.getDefault().post(new ResultInfo(channel, result));

            final int finalChannel = channel;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (VkAttachManager.class) {
                        vkByChannel.put(finalChannel, result);
                    }
                }
            });
        }
    }

    private static class SingletonHolder {
        private static final VkAttachManager instance = new VkAttachManager();
    }
}
