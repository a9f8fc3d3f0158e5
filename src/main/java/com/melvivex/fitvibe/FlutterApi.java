/*
 * Bridges the Android side and the Flutter UI over named message channels. Dart-to-app calls enter
 * through the Host*Api interfaces: each static setup calls register once per method, and register
 * decodes the argument list, runs the method and answers. App-to-Dart events leave through the
 * other nested classes, each wrapping a BinaryMessenger and calling send with a fixed channel
 * name. Both directions share FlutterApiCodec, which turns each data class into a type byte plus a
 * positional list and back. toList, fromList and the codec's type numbers must therefore change
 * together.
 */
package com.melvivex.fitvibe;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Messages between the app and the Dart UI, in the shape Pigeon generates: data classes, the codec
 * that writes them, host APIs (Dart calls the app) and Flutter APIs (the app tells Dart). Every
 * channel is named dev.flutter.pigeon.<Api>.<method> and carries the arguments as a list. A host
 * method answers [null] when it returns, or [className, message, stackTrace] when it throws.
 * Dart ints arrive as Integer or Long and are read as Long.
 */
public class FlutterApi {

    /**
     * Called when Dart has answered a Flutter API message.
     */
    public interface Reply<T> {
        /**
         * Called by send once Dart answers; with the Void replies used here, send always passes
         * null.
         */
        void reply(T reply);
    }

    /**
     * Scan result sent to Dart, encoded by the codec as type 128 followed by the list [name, mac,
     * rssi].
     */
    public static class ScanDeviceBean {
        private String name;
        private String mac;
        private Long rssi;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setRssi(Long rssi) {
            this.rssi = rssi;
        }

        /**
         * Arrays.asList keeps null elements, so an unset field travels as null in its own slot and
         * the list length never shrinks; fromList reads fixed positions and depends on that.
         */
        public List<Object> toList() {
            return Arrays.asList(name, mac, rssi);
        }

        /**
         * Reads by index, so the list needs at least three items or get throws
         * IndexOutOfBoundsException. rssi goes through toLong, so an Integer -60 becomes -60L. A
         * non-String in slot 0 or 1 throws ClassCastException.
         */
        public static ScanDeviceBean fromList(List<Object> list) {
            ScanDeviceBean result = new ScanDeviceBean();
            result.setName((String) list.get(0));
            result.setMac((String) list.get(1));
            result.setRssi(toLong(list.get(2)));
            return result;
        }
    }

    /**
     * Battery state for Dart, codec type 129, as the list [value, boolCharging, code, status];
     * FlutterSettingMsgApi.response sends it beside a command type.
     */
    public static class FlutterBatteryBean {
        private Long value;
        private Boolean boolCharging;
        private Long code;
        private String status;

        public void setValue(Long value) {
            this.value = value;
        }

        public void setBoolCharging(Boolean boolCharging) {
            this.boolCharging = boolCharging;
        }

        public Long getCode() {
            return code;
        }

        public void setCode(Long code) {
            this.code = code;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * A bean with value 80 and boolCharging true, but code and status never set, goes out as
         * [80, true, null, null].
         */
        public List<Object> toList() {
            return Arrays.asList(value, boolCharging, code, status);
        }

        /**
         * Slot 1 is cast straight to Boolean and slot 3 to String; the two numeric slots accept
         * any Number and are widened with toLong.
         */
        public static FlutterBatteryBean fromList(List<Object> list) {
            FlutterBatteryBean result = new FlutterBatteryBean();
            result.setValue(toLong(list.get(0)));
            result.setBoolCharging((Boolean) list.get(1));
            result.setCode(toLong(list.get(2)));
            result.setStatus((String) list.get(3));
            return result;
        }
    }

    /**
     * Device name and version pair, codec type 130, sent by FlutterSettingMsgApi.respNameVersion.
     */
    public static class NameVersionData {
        private String name;
        private String version;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<Object> toList() {
            return Arrays.asList(name, version);
        }

        /**
         * Both slots are plain String casts, so a null name or version passes through unchanged.
         */
        public static NameVersionData fromList(List<Object> list) {
            NameVersionData result = new NameVersionData();
            result.setName((String) list.get(0));
            result.setVersion((String) list.get(1));
            return result;
        }
    }

    /**
     * Do-not-disturb config used in both directions, codec type 131. Dart sends it to
     * HostSettingReqApi.saveDndMode and receives it through FlutterDndMsgApi.dndReadResponse.
     */
    public static class DndConfigBean {
        private Boolean boolSave;
        private Long save;
        private Long startHour;
        private Long startMin;
        private Long endHour;
        private Long endMin;

        public void setBoolSave(Boolean boolSave) {
            this.boolSave = boolSave;
        }

        public Long getSave() {
            return save;
        }

        public void setSave(Long save) {
            this.save = save;
        }

        public Long getStartHour() {
            return startHour;
        }

        public void setStartHour(Long startHour) {
            this.startHour = startHour;
        }

        public Long getStartMin() {
            return startMin;
        }

        public void setStartMin(Long startMin) {
            this.startMin = startMin;
        }

        public Long getEndHour() {
            return endHour;
        }

        public void setEndHour(Long endHour) {
            this.endHour = endHour;
        }

        public Long getEndMin() {
            return endMin;
        }

        public void setEndMin(Long endMin) {
            this.endMin = endMin;
        }

        /**
         * Slot order is [boolSave, save, startHour, startMin, endHour, endMin], so a 22:30 to 7:00
         * window fills slots 2 to 5 with 22, 30, 7, 0. Hour and minute stay separate and are never
         * joined into one time.
         */
        public List<Object> toList() {
            return Arrays.asList(boolSave, save, startHour, startMin, endHour, endMin);
        }

        /**
         * Needs six slots. Only slot 0 is a Boolean cast; the other five become Long through
         * toLong, and a null slot stays null rather than turning into 0.
         */
        public static DndConfigBean fromList(List<Object> list) {
            DndConfigBean result = new DndConfigBean();
            result.setBoolSave((Boolean) list.get(0));
            result.setSave(toLong(list.get(1)));
            result.setStartHour(toLong(list.get(2)));
            result.setStartMin(toLong(list.get(3)));
            result.setEndHour(toLong(list.get(4)));
            result.setEndMin(toLong(list.get(5)));
            return result;
        }
    }

    /**
     * Sedentary-reminder config in both directions, codec type 132. It enters through
     * HostSettingReqApi.updateLongSitTime and leaves through
     * LongSitConfigRspApi.readLongSitResponse.
     */
    public static class LongSitBean {
        private Boolean open;
        private Long repeat;
        private Long time;
        private Long startHour;
        private Long startMin;
        private Long endHour;
        private Long endMin;

        public Boolean getOpen() {
            return open;
        }

        public void setOpen(Boolean open) {
            this.open = open;
        }

        public Long getRepeat() {
            return repeat;
        }

        public void setRepeat(Long repeat) {
            this.repeat = repeat;
        }

        public Long getTime() {
            return time;
        }

        public void setTime(Long time) {
            this.time = time;
        }

        public Long getStartHour() {
            return startHour;
        }

        public void setStartHour(Long startHour) {
            this.startHour = startHour;
        }

        public Long getStartMin() {
            return startMin;
        }

        public void setStartMin(Long startMin) {
            this.startMin = startMin;
        }

        public Long getEndHour() {
            return endHour;
        }

        public void setEndHour(Long endHour) {
            this.endHour = endHour;
        }

        public Long getEndMin() {
            return endMin;
        }

        public void setEndMin(Long endMin) {
            this.endMin = endMin;
        }

        /**
         * time sits in slot 2, between repeat and the start hour; fromList reads exactly these
         * seven positions.
         */
        public List<Object> toList() {
            return Arrays.asList(open, repeat, time, startHour, startMin, endHour, endMin);
        }

        /**
         * Seven slots are required. Reordering toList without the same change here would swap
         * values; for example, time would be read as repeat.
         */
        public static LongSitBean fromList(List<Object> list) {
            LongSitBean result = new LongSitBean();
            result.setOpen((Boolean) list.get(0));
            result.setRepeat(toLong(list.get(1)));
            result.setTime(toLong(list.get(2)));
            result.setStartHour(toLong(list.get(3)));
            result.setStartMin(toLong(list.get(4)));
            result.setEndHour(toLong(list.get(5)));
            result.setEndMin(toLong(list.get(6)));
            return result;
        }
    }

    /**
     * One alarm as exchanged with Dart, codec type 133, holding the repeat mask both as a number
     * and as text. Lists of it go through HostSettingReqApi.updateClockData and
     * ClockDataReadResp.readClockResponse.
     */
    public static class ClockData {
        private Long hour;
        private Long min;
        private Long type;
        private Boolean open;
        private Long repeat;
        private String repeatStr;

        public Long getHour() {
            return hour;
        }

        public void setHour(Long hour) {
            this.hour = hour;
        }

        public Long getMin() {
            return min;
        }

        public void setMin(Long min) {
            this.min = min;
        }

        public Long getType() {
            return type;
        }

        public void setType(Long type) {
            this.type = type;
        }

        public Boolean getOpen() {
            return open;
        }

        public void setOpen(Boolean open) {
            this.open = open;
        }

        public Long getRepeat() {
            return repeat;
        }

        public void setRepeat(Long repeat) {
            this.repeat = repeat;
        }

        /**
         * repeatStr is set on its own and is never derived from repeat here, so a caller filling
         * this from an AlarmClockBean must set both.
         */
        public void setRepeatStr(String repeatStr) {
            this.repeatStr = repeatStr;
        }

        /**
         * An alarm at 6:45 with repeat 65, filled in getRepeatBinStr's form, goes out as [6, 45,
         * type, open, 65, "1000001"].
         */
        public List<Object> toList() {
            return Arrays.asList(hour, min, type, open, repeat, repeatStr);
        }

        /**
         * Slot 3 (open) is a Boolean cast and slot 5 a String cast; the other four slots go
         * through toLong.
         */
        public static ClockData fromList(List<Object> list) {
            ClockData result = new ClockData();
            result.setHour(toLong(list.get(0)));
            result.setMin(toLong(list.get(1)));
            result.setType(toLong(list.get(2)));
            result.setOpen((Boolean) list.get(3));
            result.setRepeat(toLong(list.get(4)));
            result.setRepeatStr((String) list.get(5));
            return result;
        }
    }

    /**
     * One contact entry from Dart, codec type 134, holding an option, an index, a phone number and
     * a name; HostSettingReqApi.syncContacts receives a list of them.
     */
    public static class ContactsBean {
        private Long option;
        private Long index;
        private String phoneNumber;
        private String name;

        public Long getOption() {
            return option;
        }

        public void setOption(Long option) {
            this.option = option;
        }

        public Long getIndex() {
            return index;
        }

        public void setIndex(Long index) {
            this.index = index;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Object> toList() {
            return Arrays.asList(option, index, phoneNumber, name);
        }

        /**
         * The phone number and name must arrive as String or null; option and index accept any
         * Number and are widened to Long.
         */
        public static ContactsBean fromList(List<Object> list) {
            ContactsBean result = new ContactsBean();
            result.setOption(toLong(list.get(0)));
            result.setIndex(toLong(list.get(1)));
            result.setPhoneNumber((String) list.get(2));
            result.setName((String) list.get(3));
            return result;
        }
    }

    /**
     * Women's-health parameters from Dart, codec type 135, with eight numeric slots from dayType
     * to startDay; HostSettingReqApi.updateFemaleDay1 receives it.
     */
    public static class FemaleParam {
        private Long dayType;
        private Long currentDay;
        private Long nextDay;
        private Long lastDay;
        private Long period;
        private Long year;
        private Long startMonth;
        private Long startDay;

        public Long getDayType() {
            return dayType;
        }

        public void setDayType(Long dayType) {
            this.dayType = dayType;
        }

        public Long getCurrentDay() {
            return currentDay;
        }

        public void setCurrentDay(Long currentDay) {
            this.currentDay = currentDay;
        }

        public Long getNextDay() {
            return nextDay;
        }

        public void setNextDay(Long nextDay) {
            this.nextDay = nextDay;
        }

        public Long getLastDay() {
            return lastDay;
        }

        public void setLastDay(Long lastDay) {
            this.lastDay = lastDay;
        }

        public Long getPeriod() {
            return period;
        }

        public void setPeriod(Long period) {
            this.period = period;
        }

        public Long getYear() {
            return year;
        }

        public void setYear(Long year) {
            this.year = year;
        }

        public Long getStartMonth() {
            return startMonth;
        }

        public void setStartMonth(Long startMonth) {
            this.startMonth = startMonth;
        }

        public Long getStartDay() {
            return startDay;
        }

        public void setStartDay(Long startDay) {
            this.startDay = startDay;
        }

        public List<Object> toList() {
            return Arrays.asList(dayType, currentDay, nextDay, lastDay, period, year, startMonth,
                    startDay);
        }

        /**
         * All eight slots go through toLong, so only numbers or null are accepted; a String in any
         * slot throws ClassCastException.
         */
        public static FemaleParam fromList(List<Object> list) {
            FemaleParam result = new FemaleParam();
            result.setDayType(toLong(list.get(0)));
            result.setCurrentDay(toLong(list.get(1)));
            result.setNextDay(toLong(list.get(2)));
            result.setLastDay(toLong(list.get(3)));
            result.setPeriod(toLong(list.get(4)));
            result.setYear(toLong(list.get(5)));
            result.setStartMonth(toLong(list.get(6)));
            result.setStartDay(toLong(list.get(7)));
            return result;
        }
    }

    /**
     * Weather data for the watch, codec type 136, delivered by HostSettingReqApi.updateWeather.
     * Its slots are a type code, then the current, low and high temperatures as Long, then the
     * city.
     */
    public static class WeatherBean {
        private Long weatherType;
        private Long currentTemp;
        private Long lowTemp;
        private Long highTemp;
        private String city;

        public Long getWeatherType() {
            return weatherType;
        }

        public void setWeatherType(Long weatherType) {
            this.weatherType = weatherType;
        }

        public Long getCurrentTemp() {
            return currentTemp;
        }

        public void setCurrentTemp(Long currentTemp) {
            this.currentTemp = currentTemp;
        }

        public Long getLowTemp() {
            return lowTemp;
        }

        public void setLowTemp(Long lowTemp) {
            this.lowTemp = lowTemp;
        }

        public Long getHighTemp() {
            return highTemp;
        }

        public void setHighTemp(Long highTemp) {
            this.highTemp = highTemp;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        /**
         * city is the last slot, after the three temperatures; fromList reads it from index 4.
         */
        public List<Object> toList() {
            return Arrays.asList(weatherType, currentTemp, lowTemp, highTemp, city);
        }

        /**
         * Temperatures go through toLong, so a Dart double such as 21.7 is truncated to 21 rather
         * than rejected.
         */
        public static WeatherBean fromList(List<Object> list) {
            WeatherBean result = new WeatherBean();
            result.setWeatherType(toLong(list.get(0)));
            result.setCurrentTemp(toLong(list.get(1)));
            result.setLowTemp(toLong(list.get(2)));
            result.setHighTemp(toLong(list.get(3)));
            result.setCity((String) list.get(4));
            return result;
        }
    }

    /**
     * Watch-face description, codec type 137. Dart sends it through
     * HostSettingReqApi.watchThemeSwitch and receives it through
     * FlutterThemeRespApi.themeInfoResp.
     */
    public static class WatchThemeData {
        private Long screenType;
        private Long width;
        private Long height;
        private String paramStr;
        private String themeName;
        private Long totalNum;
        private Long currentShow;

        public Long getScreenType() {
            return screenType;
        }

        public void setScreenType(Long screenType) {
            this.screenType = screenType;
        }

        public Long getWidth() {
            return width;
        }

        public void setWidth(Long width) {
            this.width = width;
        }

        public Long getHeight() {
            return height;
        }

        public void setHeight(Long height) {
            this.height = height;
        }

        public void setParamStr(String paramStr) {
            this.paramStr = paramStr;
        }

        public String getThemeName() {
            return themeName;
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        public Long getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(Long totalNum) {
            this.totalNum = totalNum;
        }

        public Long getCurrentShow() {
            return currentShow;
        }

        public void setCurrentShow(Long currentShow) {
            this.currentShow = currentShow;
        }

        public List<Object> toList() {
            return Arrays.asList(screenType, width, height, paramStr, themeName, totalNum,
                    currentShow);
        }

        /**
         * Slots 3 and 4 are String casts for the parameter text and theme name; the remaining five
         * slots are numbers read through toLong.
         */
        public static WatchThemeData fromList(List<Object> list) {
            WatchThemeData result = new WatchThemeData();
            result.setScreenType(toLong(list.get(0)));
            result.setWidth(toLong(list.get(1)));
            result.setHeight(toLong(list.get(2)));
            result.setParamStr((String) list.get(3));
            result.setThemeName((String) list.get(4));
            result.setTotalNum(toLong(list.get(5)));
            result.setCurrentShow(toLong(list.get(6)));
            return result;
        }
    }

    /**
     * Request to send a watch face, codec type 138: an id, a name, and the two file strings
     * styFile and resFile. HostWatchThemeReqApi.sendThemeData receives it.
     */
    public static class WatchThemeSendData {
        private Long themeId;
        private String themeName;
        private String styFile;
        private String resFile;

        public Long getThemeId() {
            return themeId;
        }

        public void setThemeId(Long themeId) {
            this.themeId = themeId;
        }

        public String getThemeName() {
            return themeName;
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        public String getStyFile() {
            return styFile;
        }

        public void setStyFile(String styFile) {
            this.styFile = styFile;
        }

        public String getResFile() {
            return resFile;
        }

        public void setResFile(String resFile) {
            this.resFile = resFile;
        }

        public List<Object> toList() {
            return Arrays.asList(themeId, themeName, styFile, resFile);
        }

        /**
         * Only slot 0 is numeric; the name and both file strings are cast as String and may be
         * null.
         */
        public static WatchThemeSendData fromList(List<Object> list) {
            WatchThemeSendData result = new WatchThemeSendData();
            result.setThemeId(toLong(list.get(0)));
            result.setThemeName((String) list.get(1));
            result.setStyFile((String) list.get(2));
            result.setResFile((String) list.get(3));
            return result;
        }
    }

    /**
     * Send progress for Dart, codec type 139, holding a whole-number progress, a Double
     * progressDouble, status text and a file type. FlutterThemeRespApi and
     * FlutterCustomThemeRespApi both send it.
     */
    public static class WatchThemeSendResp {
        private Long progress;
        private String status;
        private Long fileType;
        private Double progressDouble;

        public Long getProgress() {
            return progress;
        }

        public void setProgress(Long progress) {
            this.progress = progress;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Long getFileType() {
            return fileType;
        }

        public void setFileType(Long fileType) {
            this.fileType = fileType;
        }

        public void setProgressDouble(Double progressDouble) {
            this.progressDouble = progressDouble;
        }

        /**
         * Keeps the Long progress in slot 0 and the Double in slot 3, so Dart receives both forms
         * in one object.
         */
        public List<Object> toList() {
            return Arrays.asList(progress, status, fileType, progressDouble);
        }

        /**
         * Slot 3 is cast straight to Double rather than converted like the Long slots, so an
         * Integer arriving there throws ClassCastException.
         */
        public static WatchThemeSendResp fromList(List<Object> list) {
            WatchThemeSendResp result = new WatchThemeSendResp();
            result.setProgress(toLong(list.get(0)));
            result.setStatus((String) list.get(1));
            result.setFileType(toLong(list.get(2)));
            result.setProgressDouble((Double) list.get(3));
            return result;
        }
    }

    /**
     * Sports-session data for Dart, codec type 140, with nine slots of which date is the only
     * String; FlutterSportsMsgApi.sportsResp sends it.
     */
    public static class SportsRespData {
        private Long heartRate;
        private String date;
        private Long distance;
        private Long step;
        private Long status;
        private Long kal;
        private Long bloodOx;
        private Long type;
        private Long sportsTime;

        public Long getHeartRate() {
            return heartRate;
        }

        public void setHeartRate(Long heartRate) {
            this.heartRate = heartRate;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public Long getDistance() {
            return distance;
        }

        public void setDistance(Long distance) {
            this.distance = distance;
        }

        public Long getStep() {
            return step;
        }

        public void setStep(Long step) {
            this.step = step;
        }

        public Long getStatus() {
            return status;
        }

        public void setStatus(Long status) {
            this.status = status;
        }

        public void setKal(Long kal) {
            this.kal = kal;
        }

        public void setBloodOx(Long bloodOx) {
            this.bloodOx = bloodOx;
        }

        public Long getType() {
            return type;
        }

        public void setType(Long type) {
            this.type = type;
        }

        public void setSportsTime(Long sportsTime) {
            this.sportsTime = sportsTime;
        }

        public List<Object> toList() {
            return Arrays.asList(heartRate, date, distance, step, status, kal, bloodOx, type,
                    sportsTime);
        }

        /**
         * Every one of the nine positions is read, so a shorter list fails with
         * IndexOutOfBoundsException before any field is set.
         */
        public static SportsRespData fromList(List<Object> list) {
            SportsRespData result = new SportsRespData();
            result.setHeartRate(toLong(list.get(0)));
            result.setDate((String) list.get(1));
            result.setDistance(toLong(list.get(2)));
            result.setStep(toLong(list.get(3)));
            result.setStatus(toLong(list.get(4)));
            result.setKal(toLong(list.get(5)));
            result.setBloodOx(toLong(list.get(6)));
            result.setType(toLong(list.get(7)));
            result.setSportsTime(toLong(list.get(8)));
            return result;
        }
    }

    /**
     * Totals of steps, calories and distance, codec type 141, sent with a command type by
     * FlutterDataMsgApi.responseSportsTotal.
     */
    public static class SportData {
        private Long totalStep;
        private Long totalKal;
        private Long totalDistance;

        public Long getTotalStep() {
            return totalStep;
        }

        public void setTotalStep(Long totalStep) {
            this.totalStep = totalStep;
        }

        public Long getTotalKal() {
            return totalKal;
        }

        public void setTotalKal(Long totalKal) {
            this.totalKal = totalKal;
        }

        public Long getTotalDistance() {
            return totalDistance;
        }

        public void setTotalDistance(Long totalDistance) {
            this.totalDistance = totalDistance;
        }

        public List<Object> toList() {
            return Arrays.asList(totalStep, totalKal, totalDistance);
        }

        /**
         * Reads steps, calories and distance in that order, the same order toList writes.
         */
        public static SportData fromList(List<Object> list) {
            SportData result = new SportData();
            result.setTotalStep(toLong(list.get(0)));
            result.setTotalKal(toLong(list.get(1)));
            result.setTotalDistance(toLong(list.get(2)));
            return result;
        }
    }

    /**
     * Latest health readings, codec type 142, sent by FlutterDataMsgApi.responseHealthData. The
     * slots run heart rate, blood oxygen, steps, high and low blood pressure, temperature, and
     * room temperature.
     */
    public static class HealthData {
        private Long heartRate;
        private Long bloodOx;
        private Long stepNum;
        private Long bloodPressureHigh;
        private Long bloodPressureLow;
        private Long temp;
        private Long roomTemp;

        public Long getHeartRate() {
            return heartRate;
        }

        public void setHeartRate(Long heartRate) {
            this.heartRate = heartRate;
        }

        public Long getBloodOx() {
            return bloodOx;
        }

        public void setBloodOx(Long bloodOx) {
            this.bloodOx = bloodOx;
        }

        public void setStepNum(Long stepNum) {
            this.stepNum = stepNum;
        }

        public Long getBloodPressureHigh() {
            return bloodPressureHigh;
        }

        public void setBloodPressureHigh(Long bloodPressureHigh) {
            this.bloodPressureHigh = bloodPressureHigh;
        }

        public Long getBloodPressureLow() {
            return bloodPressureLow;
        }

        public void setBloodPressureLow(Long bloodPressureLow) {
            this.bloodPressureLow = bloodPressureLow;
        }

        public void setTemp(Long temp) {
            this.temp = temp;
        }

        public void setRoomTemp(Long roomTemp) {
            this.roomTemp = roomTemp;
        }

        public List<Object> toList() {
            return Arrays.asList(heartRate, bloodOx, stepNum, bloodPressureHigh, bloodPressureLow,
                    temp, roomTemp);
        }

        public static HealthData fromList(List<Object> list) {
            HealthData result = new HealthData();
            result.setHeartRate(toLong(list.get(0)));
            result.setBloodOx(toLong(list.get(1)));
            result.setStepNum(toLong(list.get(2)));
            result.setBloodPressureHigh(toLong(list.get(3)));
            result.setBloodPressureLow(toLong(list.get(4)));
            // temp and roomTemp are Long, so toLong drops any fractional part; for example, 36.6
            // arriving as a Double becomes 36.
            result.setTemp(toLong(list.get(5)));
            result.setRoomTemp(toLong(list.get(6)));
            return result;
        }
    }

    /**
     * Sleep summary with eleven slots, codec type 143. FlutterDataMsgApi.responseYAKA6SleepData,
     * FlutterW37DataMsgApi.responseW37SleepData and FlutterW38DataMsgApi.responseW38SleepData all
     * send it.
     */
    public static class W38SleepData {
        private String startSleep;
        private String getUp;
        private String deepSleep;
        private String lightSleep;
        private String remTime;
        private Long sleepQuality;
        private Long wakeUpCount;
        private Long totalSleep;
        private Long deepLen;
        private Long lightLen;
        private Long remLen;

        public void setStartSleep(String startSleep) {
            this.startSleep = startSleep;
        }

        public void setGetUp(String getUp) {
            this.getUp = getUp;
        }

        public String getDeepSleep() {
            return deepSleep;
        }

        public void setDeepSleep(String deepSleep) {
            this.deepSleep = deepSleep;
        }

        public String getLightSleep() {
            return lightSleep;
        }

        public void setLightSleep(String lightSleep) {
            this.lightSleep = lightSleep;
        }

        public String getRemTime() {
            return remTime;
        }

        public void setRemTime(String remTime) {
            this.remTime = remTime;
        }

        public Long getSleepQuality() {
            return sleepQuality;
        }

        public void setSleepQuality(Long sleepQuality) {
            this.sleepQuality = sleepQuality;
        }

        public Long getWakeUpCount() {
            return wakeUpCount;
        }

        public void setWakeUpCount(Long wakeUpCount) {
            this.wakeUpCount = wakeUpCount;
        }

        public Long getTotalSleep() {
            return totalSleep;
        }

        public void setTotalSleep(Long totalSleep) {
            this.totalSleep = totalSleep;
        }

        public void setDeepLen(Long deepLen) {
            this.deepLen = deepLen;
        }

        public void setLightLen(Long lightLen) {
            this.lightLen = lightLen;
        }

        public void setRemLen(Long remLen) {
            this.remLen = remLen;
        }

        /**
         * The five String fields come first and the six numbers after; fromList depends on that
         * split.
         */
        public List<Object> toList() {
            return Arrays.asList(startSleep, getUp, deepSleep, lightSleep, remTime, sleepQuality,
                    wakeUpCount, totalSleep, deepLen, lightLen, remLen);
        }

        /**
         * Slots 0 to 4 are String casts and slots 5 to 10 go through toLong; a list of fewer than
         * eleven items throws IndexOutOfBoundsException.
         */
        public static W38SleepData fromList(List<Object> list) {
            W38SleepData result = new W38SleepData();
            result.setStartSleep((String) list.get(0));
            result.setGetUp((String) list.get(1));
            result.setDeepSleep((String) list.get(2));
            result.setLightSleep((String) list.get(3));
            result.setRemTime((String) list.get(4));
            result.setSleepQuality(toLong(list.get(5)));
            result.setWakeUpCount(toLong(list.get(6)));
            result.setTotalSleep(toLong(list.get(7)));
            result.setDeepLen(toLong(list.get(8)));
            result.setLightLen(toLong(list.get(9)));
            result.setRemLen(toLong(list.get(10)));
            return result;
        }
    }

    /**
     * One systolic and diastolic pair, codec type 144.
     * FlutterW38DataMsgApi.responseBloodPressureData sends a list of them, and each element is
     * written with its own type byte.
     */
    public static class BloodPressure {
        private Long systolic;
        private Long diastolic;

        public Long getSystolic() {
            return systolic;
        }

        public void setSystolic(Long systolic) {
            this.systolic = systolic;
        }

        public Long getDiastolic() {
            return diastolic;
        }

        public void setDiastolic(Long diastolic) {
            this.diastolic = diastolic;
        }

        public List<Object> toList() {
            return Arrays.asList(systolic, diastolic);
        }

        /**
         * Systolic comes from slot 0 and diastolic from slot 1, so [120, 80] yields 120L and 80L.
         */
        public static BloodPressure fromList(List<Object> list) {
            BloodPressure result = new BloodPressure();
            result.setSystolic(toLong(list.get(0)));
            result.setDiastolic(toLong(list.get(1)));
            return result;
        }
    }

    /**
     * Seven-slot numeric sleep summary, codec type 145, sent beside a motion list by
     * FlutterDataMsgApi.responseSleepData.
     */
    public static class SleepData {
        private Long goToSleep;
        private Long wakeTime;
        private Long totalSleep;
        private Long lightSleep;
        private Long deepSleep;
        private Long sleepWakeUp;
        private Long wakeCount;

        public Long getGoToSleep() {
            return goToSleep;
        }

        public void setGoToSleep(Long goToSleep) {
            this.goToSleep = goToSleep;
        }

        public Long getWakeTime() {
            return wakeTime;
        }

        public void setWakeTime(Long wakeTime) {
            this.wakeTime = wakeTime;
        }

        public Long getTotalSleep() {
            return totalSleep;
        }

        public void setTotalSleep(Long totalSleep) {
            this.totalSleep = totalSleep;
        }

        public Long getLightSleep() {
            return lightSleep;
        }

        public void setLightSleep(Long lightSleep) {
            this.lightSleep = lightSleep;
        }

        public Long getDeepSleep() {
            return deepSleep;
        }

        public void setDeepSleep(Long deepSleep) {
            this.deepSleep = deepSleep;
        }

        public Long getSleepWakeUp() {
            return sleepWakeUp;
        }

        public void setSleepWakeUp(Long sleepWakeUp) {
            this.sleepWakeUp = sleepWakeUp;
        }

        public Long getWakeCount() {
            return wakeCount;
        }

        public void setWakeCount(Long wakeCount) {
            this.wakeCount = wakeCount;
        }

        public List<Object> toList() {
            return Arrays.asList(goToSleep, wakeTime, totalSleep, lightSleep, deepSleep,
                    sleepWakeUp, wakeCount);
        }

        /**
         * Reads the slots in toList's order, which differs from SleepBeanA4's declaration order.
         * wakeTime is slot 1 here but the sixth field in SleepBeanA4, so copying between the two
         * must go by name, not position.
         */
        public static SleepData fromList(List<Object> list) {
            SleepData result = new SleepData();
            result.setGoToSleep(toLong(list.get(0)));
            result.setWakeTime(toLong(list.get(1)));
            result.setTotalSleep(toLong(list.get(2)));
            result.setLightSleep(toLong(list.get(3)));
            result.setDeepSleep(toLong(list.get(4)));
            result.setSleepWakeUp(toLong(list.get(5)));
            result.setWakeCount(toLong(list.get(6)));
            return result;
        }
    }

    /**
     * Writes each data class as type byte 128 + its place in this codec, then its toList().
     */
    public static class FlutterApiCodec extends StandardMessageCodec {
        /**
         * The one codec object; register and send both pass it to every channel they open, so both
         * directions agree on the type bytes.
         */
        public static final FlutterApiCodec INSTANCE = new FlutterApiCodec();

        /**
         * Private, so INSTANCE is the only instance.
         */
        private FlutterApiCodec() {
        }

        /**
         * StandardMessageCodec calls this for every type byte it reads. Bytes 128 to 145 rebuild a
         * data class from the list that follows, and any other byte falls back to the standard
         * types. Java bytes are signed: stream.write(128) in writeValue puts 0x80 on the wire,
         * which arrives here as -128 and matches case (byte) 128.
         */
        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            switch (type) {
                case (byte) 128:
                    // readValue decodes the whole nested list first, and any of its elements may
                    // itself be a data class decoded through this same method.
                    return ScanDeviceBean.fromList(castList(readValue(buffer)));
                case (byte) 129:
                    return FlutterBatteryBean.fromList(castList(readValue(buffer)));
                case (byte) 130:
                    return NameVersionData.fromList(castList(readValue(buffer)));
                case (byte) 131:
                    return DndConfigBean.fromList(castList(readValue(buffer)));
                case (byte) 132:
                    return LongSitBean.fromList(castList(readValue(buffer)));
                case (byte) 133:
                    return ClockData.fromList(castList(readValue(buffer)));
                case (byte) 134:
                    return ContactsBean.fromList(castList(readValue(buffer)));
                case (byte) 135:
                    return FemaleParam.fromList(castList(readValue(buffer)));
                case (byte) 136:
                    return WeatherBean.fromList(castList(readValue(buffer)));
                case (byte) 137:
                    return WatchThemeData.fromList(castList(readValue(buffer)));
                case (byte) 138:
                    return WatchThemeSendData.fromList(castList(readValue(buffer)));
                case (byte) 139:
                    return WatchThemeSendResp.fromList(castList(readValue(buffer)));
                case (byte) 140:
                    return SportsRespData.fromList(castList(readValue(buffer)));
                case (byte) 141:
                    return SportData.fromList(castList(readValue(buffer)));
                case (byte) 142:
                    return HealthData.fromList(castList(readValue(buffer)));
                case (byte) 143:
                    return W38SleepData.fromList(castList(readValue(buffer)));
                case (byte) 144:
                    return BloodPressure.fromList(castList(readValue(buffer)));
                case (byte) 145:
                    return SleepData.fromList(castList(readValue(buffer)));
                // Bytes below 128 are the standard types such as null, numbers, strings and lists;
                // an unlisted byte of 146 or more also lands in the superclass, which rejects it.
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        /**
         * Overrides the per-value writer, so the standard list encoding also routes each element
         * through here. A list of ClockData is therefore written as a list whose every element is
         * byte 133 followed by that element's own list.
         */
        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            // The data classes share no supertype but Object, so at most one instanceof test
            // matches and the order of the checks does not change the output.
            if (value instanceof ScanDeviceBean) {
                stream.write(128);
                writeValue(stream, ((ScanDeviceBean) value).toList());
            } else if (value instanceof FlutterBatteryBean) {
                stream.write(129);
                writeValue(stream, ((FlutterBatteryBean) value).toList());
            } else if (value instanceof NameVersionData) {
                stream.write(130);
                writeValue(stream, ((NameVersionData) value).toList());
            } else if (value instanceof DndConfigBean) {
                stream.write(131);
                writeValue(stream, ((DndConfigBean) value).toList());
            } else if (value instanceof LongSitBean) {
                stream.write(132);
                writeValue(stream, ((LongSitBean) value).toList());
            } else if (value instanceof ClockData) {
                stream.write(133);
                writeValue(stream, ((ClockData) value).toList());
            } else if (value instanceof ContactsBean) {
                stream.write(134);
                writeValue(stream, ((ContactsBean) value).toList());
            } else if (value instanceof FemaleParam) {
                stream.write(135);
                writeValue(stream, ((FemaleParam) value).toList());
            } else if (value instanceof WeatherBean) {
                stream.write(136);
                writeValue(stream, ((WeatherBean) value).toList());
            } else if (value instanceof WatchThemeData) {
                stream.write(137);
                writeValue(stream, ((WatchThemeData) value).toList());
            } else if (value instanceof WatchThemeSendData) {
                stream.write(138);
                writeValue(stream, ((WatchThemeSendData) value).toList());
            } else if (value instanceof WatchThemeSendResp) {
                stream.write(139);
                writeValue(stream, ((WatchThemeSendResp) value).toList());
            } else if (value instanceof SportsRespData) {
                stream.write(140);
                writeValue(stream, ((SportsRespData) value).toList());
            } else if (value instanceof SportData) {
                stream.write(141);
                writeValue(stream, ((SportData) value).toList());
            } else if (value instanceof HealthData) {
                stream.write(142);
                writeValue(stream, ((HealthData) value).toList());
            } else if (value instanceof W38SleepData) {
                stream.write(143);
                writeValue(stream, ((W38SleepData) value).toList());
            } else if (value instanceof BloodPressure) {
                stream.write(144);
                writeValue(stream, ((BloodPressure) value).toList());
            } else if (value instanceof SleepData) {
                stream.write(145);
                writeValue(stream, ((SleepData) value).toList());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    /**
     * Bluetooth calls that Dart makes into the app; the app supplies the implementation and passes
     * it to setup.
     */
    public interface HostBleReqApi {
        void bleInit();

        void startConnect(String mac, String name);

        void cancelAutoConnectTask();

        void disconnect();

        /**
         * Receives Long elements; setup converts the list with toLongList first, since Dart may
         * deliver Integer values.
         */
        void writeData(List<Long> data);

        void scanStop();

        /**
         * Registers one handler per method on the given messenger. Registering again replaces the
         * handler kept for the same channel name. Until setup runs, Dart calls on these names find
         * no handler on the app side.
         */
        static void setup(BinaryMessenger binaryMessenger, HostBleReqApi api) {
            register(binaryMessenger, "HostBleReqApi.bleInit", args -> api.bleInit());
            // Positions decide meaning: slot 0 is passed as mac and slot 1 as name, so a Dart call
            // with the two reversed passes the name as mac.
            register(binaryMessenger, "HostBleReqApi.startConnect",
                    args -> api.startConnect((String) args.get(0), (String) args.get(1)));
            register(binaryMessenger, "HostBleReqApi.cancelAutoConnectTask",
                    args -> api.cancelAutoConnectTask());
            register(binaryMessenger, "HostBleReqApi.disconnect", args -> api.disconnect());
            // A null list reaches writeData as null. A non-List argument throws ClassCastException
            // inside the handler, and register turns that into an error reply.
            register(binaryMessenger, "HostBleReqApi.writeData",
                    args -> api.writeData(toLongList(args.get(0))));
            register(binaryMessenger, "HostBleReqApi.scanStop", args -> api.scanStop());
        }
    }

    /**
     * Settings calls that Dart makes into the app, covering user profile, alarms, screen and
     * reminder settings, watch faces and 中医 report handling. Every method returns void, so the
     * reply Dart receives once the call returns carries no result value.
     */
    public interface HostSettingReqApi {
        /**
         * Arguments arrive by position as gender, height and age, each already a Long or null.
         */
        void updateUserIno(Long gender, Long height, Long age);

        void getBatteryValue();

        void updateFemaleDay(Long currentDay, Long nextDay, Long lastDay);

        /**
         * Takes the whole FemaleParam rebuilt by the codec, while updateFemaleDay takes three
         * separate numbers.
         */
        void updateFemaleDay1(FemaleParam param);

        void getFemaleHealthDay();

        void getSportTarget();

        /**
         * Takes step, distance and calories in that order, whereas
         * SportsTargetRespApi.sportsTargetResp sends calorie first.
         */
        void syncSportTarget(Long step, Long distance, Long calories);

        void syncBloodPressureModel(Long sbp, Long dbp);

        void saveDndMode(DndConfigBean config);

        void readDndConfig();

        void updateWeather(WeatherBean weather);

        void readAutoCollectConfig(String deviceType);

        void switchLanguage(Long languageCode);

        void readLanguageType();

        void switchHourFormat(Long hourType);

        void readHourFormat();

        void updateLightness(Long level);

        void readLightness();

        void updateScreenOnTime(Long onId);

        void readScreenOnTime();

        void updateScreenOnWhenHandUp(Long switchCode, Long sensitivity);

        void readScreenOnWhenHandUp();

        void updateLongSitTime(LongSitBean config);

        void readLongSitTime();

        /**
         * Receives the list exactly as decoded; its elements are ContactsBean only if Dart sent
         * type-134 values, since castList checks nothing.
         */
        void syncContacts(List<ContactsBean> list);

        void updateNoticeConfig(String config);

        void readNoticeConfig();

        void updateClockData(List<ClockData> list);

        void readClockList();

        /**
         * A numeric message type followed by the message text.
         */
        void sendSystemNotice(Long msgType, String msgStr);

        void watchThemeSwitch(WatchThemeData data);

        void thresholdSetting(Long alertType, Long high, Long low, Long switchStatus);

        void readThresholdSetting(Long alertType);

        void readTcmReport(Boolean now);

        void readDeviceUid();

        void deleteOldTcmDataFromWatch();

        void sendServerTcmReport(String reportJson);

        void clearDataWhenNewBind();

        void sosStatusBackToWatch(Boolean status);

        void systemNoticeListenSetting();

        /**
         * Each entry reads its own argument slots by index and converts numbers with toLong. A
         * missing slot or wrong type throws inside the handler, and register answers Dart with an
         * error instead of calling the method.
         */
        static void setup(BinaryMessenger binaryMessenger, HostSettingReqApi api) {
            // Slots 0, 1 and 2 map to gender, height and age; a list with only two items throws
            // IndexOutOfBoundsException, which Dart receives as an error reply.
            register(binaryMessenger, "HostSettingReqApi.updateUserIno",
                    args -> api.updateUserIno(toLong(args.get(0)), toLong(args.get(1)),
                            toLong(args.get(2))));
            register(binaryMessenger, "HostSettingReqApi.getBatteryValue",
                    args -> api.getBatteryValue());
            register(binaryMessenger, "HostSettingReqApi.updateFemaleDay",
                    args -> api.updateFemaleDay(toLong(args.get(0)), toLong(args.get(1)),
                            toLong(args.get(2))));
            // The cast works only because the codec already rebuilt slot 0 as FemaleParam from
            // type byte 135; a plain list there would throw ClassCastException.
            register(binaryMessenger, "HostSettingReqApi.updateFemaleDay1",
                    args -> api.updateFemaleDay1((FemaleParam) args.get(0)));
            register(binaryMessenger, "HostSettingReqApi.getFemaleHealthDay",
                    args -> api.getFemaleHealthDay());
            register(binaryMessenger, "HostSettingReqApi.getSportTarget",
                    args -> api.getSportTarget());
            register(binaryMessenger, "HostSettingReqApi.syncSportTarget",
                    args -> api.syncSportTarget(toLong(args.get(0)), toLong(args.get(1)),
                            toLong(args.get(2))));
            register(binaryMessenger, "HostSettingReqApi.syncBloodPressureModel",
                    args -> api.syncBloodPressureModel(toLong(args.get(0)), toLong(args.get(1))));
            register(binaryMessenger, "HostSettingReqApi.saveDndMode",
                    args -> api.saveDndMode((DndConfigBean) args.get(0)));
            register(binaryMessenger, "HostSettingReqApi.readDndConfig",
                    args -> api.readDndConfig());
            register(binaryMessenger, "HostSettingReqApi.updateWeather",
                    args -> api.updateWeather((WeatherBean) args.get(0)));
            // Only a String cast is applied, so a null device type passes through unchanged.
            register(binaryMessenger, "HostSettingReqApi.readAutoCollectConfig",
                    args -> api.readAutoCollectConfig((String) args.get(0)));
            register(binaryMessenger, "HostSettingReqApi.switchLanguage",
                    args -> api.switchLanguage(toLong(args.get(0))));
            register(binaryMessenger, "HostSettingReqApi.readLanguageType",
                    args -> api.readLanguageType());
            register(binaryMessenger, "HostSettingReqApi.switchHourFormat",
                    args -> api.switchHourFormat(toLong(args.get(0))));
            register(binaryMessenger, "HostSettingReqApi.readHourFormat",
                    args -> api.readHourFormat());
            register(binaryMessenger, "HostSettingReqApi.updateLightness",
                    args -> api.updateLightness(toLong(args.get(0))));
            register(binaryMessenger, "HostSettingReqApi.readLightness",
                    args -> api.readLightness());
            register(binaryMessenger, "HostSettingReqApi.updateScreenOnTime",
                    args -> api.updateScreenOnTime(toLong(args.get(0))));
            register(binaryMessenger, "HostSettingReqApi.readScreenOnTime",
                    args -> api.readScreenOnTime());
            register(binaryMessenger, "HostSettingReqApi.updateScreenOnWhenHandUp",
                    args -> api.updateScreenOnWhenHandUp(toLong(args.get(0)), toLong(args.get(1))));
            register(binaryMessenger, "HostSettingReqApi.readScreenOnWhenHandUp",
                    args -> api.readScreenOnWhenHandUp());
            register(binaryMessenger, "HostSettingReqApi.updateLongSitTime",
                    args -> api.updateLongSitTime((LongSitBean) args.get(0)));
            register(binaryMessenger, "HostSettingReqApi.readLongSitTime",
                    args -> api.readLongSitTime());
            register(binaryMessenger, "HostSettingReqApi.syncContacts",
                    args -> api.syncContacts(castList(args.get(0))));
            register(binaryMessenger, "HostSettingReqApi.updateNoticeConfig",
                    args -> api.updateNoticeConfig((String) args.get(0)));
            register(binaryMessenger, "HostSettingReqApi.readNoticeConfig",
                    args -> api.readNoticeConfig());
            // castList does not check elements, so a wrong element type fails only when the
            // implementation reads an element as ClockData.
            register(binaryMessenger, "HostSettingReqApi.updateClockData",
                    args -> api.updateClockData(castList(args.get(0))));
            register(binaryMessenger, "HostSettingReqApi.readClockList",
                    args -> api.readClockList());
            register(binaryMessenger, "HostSettingReqApi.sendSystemNotice",
                    args -> api.sendSystemNotice(toLong(args.get(0)), (String) args.get(1)));
            register(binaryMessenger, "HostSettingReqApi.watchThemeSwitch",
                    args -> api.watchThemeSwitch((WatchThemeData) args.get(0)));
            // Four positional numbers, in the order alert type, high, low and switch status.
            register(binaryMessenger, "HostSettingReqApi.thresholdSetting",
                    args -> api.thresholdSetting(toLong(args.get(0)), toLong(args.get(1)),
                            toLong(args.get(2)), toLong(args.get(3))));
            register(binaryMessenger, "HostSettingReqApi.readThresholdSetting",
                    args -> api.readThresholdSetting(toLong(args.get(0))));
            // Casting null to Boolean gives null, so readTcmReport can receive null if Dart sends
            // null, and unboxing it in the implementation would throw NullPointerException.
            register(binaryMessenger, "HostSettingReqApi.readTcmReport",
                    args -> api.readTcmReport((Boolean) args.get(0)));
            register(binaryMessenger, "HostSettingReqApi.readDeviceUid",
                    args -> api.readDeviceUid());
            register(binaryMessenger, "HostSettingReqApi.deleteOldTcmDataFromWatch",
                    args -> api.deleteOldTcmDataFromWatch());
            register(binaryMessenger, "HostSettingReqApi.sendServerTcmReport",
                    args -> api.sendServerTcmReport((String) args.get(0)));
            register(binaryMessenger, "HostSettingReqApi.clearDataWhenNewBind",
                    args -> api.clearDataWhenNewBind());
            register(binaryMessenger, "HostSettingReqApi.sosStatusBackToWatch",
                    args -> api.sosStatusBackToWatch((Boolean) args.get(0)));
            register(binaryMessenger, "HostSettingReqApi.systemNoticeListenSetting",
                    args -> api.systemNoticeListenSetting());
        }
    }

    /**
     * A single Dart-to-app call that asks for health data of a type named by a string.
     */
    public interface HostDataReqApi {
        void getHealthData(String healthType);

        static void setup(BinaryMessenger binaryMessenger, HostDataReqApi api) {
            register(binaryMessenger, "HostDataReqApi.getHealthData",
                    args -> api.getHealthData((String) args.get(0)));
        }
    }

    /**
     * Measurement start calls from Dart, each taking one Boolean read from slot 0 by a plain cast.
     */
    public interface HostTestControlReqApi {
        void startHeartTest(Boolean start);

        void startBloodTest(Boolean start);

        void startBloodPressureTest(Boolean start);

        void startEcgTest(Boolean start);

        void startTemperatureTest(Boolean start);

        void startRoomTemperatureTest(Boolean start);

        /**
         * A null from Dart reaches the method as null, not false.
         */
        static void setup(BinaryMessenger binaryMessenger, HostTestControlReqApi api) {
            register(binaryMessenger, "HostTestControlReqApi.startHeartTest",
                    args -> api.startHeartTest((Boolean) args.get(0)));
            register(binaryMessenger, "HostTestControlReqApi.startBloodTest",
                    args -> api.startBloodTest((Boolean) args.get(0)));
            register(binaryMessenger, "HostTestControlReqApi.startBloodPressureTest",
                    args -> api.startBloodPressureTest((Boolean) args.get(0)));
            register(binaryMessenger, "HostTestControlReqApi.startEcgTest",
                    args -> api.startEcgTest((Boolean) args.get(0)));
            register(binaryMessenger, "HostTestControlReqApi.startTemperatureTest",
                    args -> api.startTemperatureTest((Boolean) args.get(0)));
            register(binaryMessenger, "HostTestControlReqApi.startRoomTemperatureTest",
                    args -> api.startRoomTemperatureTest((Boolean) args.get(0)));
        }
    }

    /**
     * Dart calls that read or set the find-watch and heart-alert settings.
     */
    public interface HostControlHeartAndBloPressureReqApi {
        void readFindWatchConfig();

        void readHeartAlertConfig();

        void findWatch(Boolean flag);

        void heartAlert(Boolean flag);

        /**
         * The two read handlers never touch args, so they run even when Dart sends no argument
         * list.
         */
        static void setup(BinaryMessenger binaryMessenger,
                          HostControlHeartAndBloPressureReqApi api) {
            register(binaryMessenger, "HostControlHeartAndBloPressureReqApi.readFindWatchConfig",
                    args -> api.readFindWatchConfig());
            register(binaryMessenger, "HostControlHeartAndBloPressureReqApi.readHeartAlertConfig",
                    args -> api.readHeartAlertConfig());
            register(binaryMessenger, "HostControlHeartAndBloPressureReqApi.findWatch",
                    args -> api.findWatch((Boolean) args.get(0)));
            register(binaryMessenger, "HostControlHeartAndBloPressureReqApi.heartAlert",
                    args -> api.heartAlert((Boolean) args.get(0)));
        }
    }

    /**
     * One call carrying two positional numbers, action then sportsId, both widened to Long.
     */
    public interface HostSportsReqApi {
        void sportsControl(Long action, Long sportsId);

        static void setup(BinaryMessenger binaryMessenger, HostSportsReqApi api) {
            register(binaryMessenger, "HostSportsReqApi.sportsControl",
                    args -> api.sportsControl(toLong(args.get(0)), toLong(args.get(1))));
        }
    }

    /**
     * One call carrying a numeric type code, widened to Long before sysControl receives it.
     */
    public interface HostSystemControl {
        void sysControl(Long type);

        static void setup(BinaryMessenger binaryMessenger, HostSystemControl api) {
            register(binaryMessenger, "HostSystemControl.sysControl",
                    args -> api.sysControl(toLong(args.get(0))));
        }
    }

    /**
     * OTA calls: otaInit receives two strings by position, the data first and the MAC second, and
     * otaStart takes no arguments.
     */
    public interface HostOtaReqApi {
        void otaInit(String otaData, String mac);

        void otaStart();

        static void setup(BinaryMessenger binaryMessenger, HostOtaReqApi api) {
            register(binaryMessenger, "HostOtaReqApi.otaInit",
                    args -> api.otaInit((String) args.get(0), (String) args.get(1)));
            register(binaryMessenger, "HostOtaReqApi.otaStart", args -> api.otaStart());
        }
    }

    /**
     * GPS calls: gpsInit takes one Boolean and release takes none.
     */
    public interface HostGpsControlReqApi {
        void gpsInit(Boolean autoStop);

        void release();

        static void setup(BinaryMessenger binaryMessenger, HostGpsControlReqApi api) {
            register(binaryMessenger, "HostGpsControlReqApi.gpsInit",
                    args -> api.gpsInit((Boolean) args.get(0)));
            register(binaryMessenger, "HostGpsControlReqApi.release", args -> api.release());
        }
    }

    /**
     * Watch-face calls from Dart. sendThemeData relies on the codec having rebuilt slot 0 as
     * WatchThemeSendData from type byte 138, and customTheme takes a picture path string.
     */
    public interface HostWatchThemeReqApi {
        void sendThemeData(WatchThemeSendData data);

        void obtainThemeInfo();

        void customTheme(String picturePath);

        static void setup(BinaryMessenger binaryMessenger, HostWatchThemeReqApi api) {
            register(binaryMessenger, "HostWatchThemeReqApi.sendThemeData",
                    args -> api.sendThemeData((WatchThemeSendData) args.get(0)));
            register(binaryMessenger, "HostWatchThemeReqApi.obtainThemeInfo",
                    args -> api.obtainThemeInfo());
            register(binaryMessenger, "HostWatchThemeReqApi.customTheme",
                    args -> api.customTheme((String) args.get(0)));
        }
    }

    /**
     * Starts 中医 data syncing with a total length read through toLong.
     */
    public interface HostTcmDataApi {
        void startSyncTcmData(Long totalLength);

        static void setup(BinaryMessenger binaryMessenger, HostTcmDataApi api) {
            register(binaryMessenger, "HostTcmDataApi.startSyncTcmData",
                    args -> api.startSyncTcmData(toLong(args.get(0))));
        }
    }

    /**
     * Oximeter calls from Dart: requestFunction passes code then optionCode, requestDeviceInfo
     * takes nothing, and openChartDataCollect takes one Boolean.
     */
    public interface HostOximeterReqApi {
        void requestFunction(Long code, Long optionCode);

        void requestDeviceInfo();

        void openChartDataCollect(Boolean isOpen);

        static void setup(BinaryMessenger binaryMessenger, HostOximeterReqApi api) {
            register(binaryMessenger, "HostOximeterReqApi.requestFunction",
                    args -> api.requestFunction(toLong(args.get(0)), toLong(args.get(1))));
            register(binaryMessenger, "HostOximeterReqApi.requestDeviceInfo",
                    args -> api.requestDeviceInfo());
            register(binaryMessenger, "HostOximeterReqApi.openChartDataCollect",
                    args -> api.openChartDataCollect((Boolean) args.get(0)));
        }
    }

    /**
     * Calls registered under HostK6RequestApi names, so this bleInit has its own channel and does
     * not collide with HostBleReqApi.bleInit.
     */
    public interface HostK6RequestApi {
        void bleInit();

        void stopK6Scan();

        void disconnectRing();

        void startK6HeartTest(Boolean start);

        void startK6Bo2Test(Boolean start);

        void startK6Sport(Long sportType, Long status, Long sportDuration, Long stepInterval);

        void startOta(Boolean isOta, String newVersionUrl, String fileName, String md5);

        void readHealthData();

        void detectionTimeSetting(Boolean isAuto, Boolean isOpen, Long interval);

        void unitSetting(Long langId, Long distanceUnit, Long weightUnit);

        static void setup(BinaryMessenger binaryMessenger, HostK6RequestApi api) {
            register(binaryMessenger, "HostK6RequestApi.bleInit", args -> api.bleInit());
            register(binaryMessenger, "HostK6RequestApi.stopK6Scan", args -> api.stopK6Scan());
            register(binaryMessenger, "HostK6RequestApi.disconnectRing",
                    args -> api.disconnectRing());
            register(binaryMessenger, "HostK6RequestApi.startK6HeartTest",
                    args -> api.startK6HeartTest((Boolean) args.get(0)));
            register(binaryMessenger, "HostK6RequestApi.startK6Bo2Test",
                    args -> api.startK6Bo2Test((Boolean) args.get(0)));
            // Four numbers by position: sport type, status, duration and step interval.
            register(binaryMessenger, "HostK6RequestApi.startK6Sport",
                    args -> api.startK6Sport(toLong(args.get(0)), toLong(args.get(1)),
                            toLong(args.get(2)), toLong(args.get(3))));
            // Types differ by slot: a Boolean, then three Strings for the URL, the file name and
            // md5.
            register(binaryMessenger, "HostK6RequestApi.startOta",
                    args -> api.startOta((Boolean) args.get(0), (String) args.get(1),
                            (String) args.get(2), (String) args.get(3)));
            register(binaryMessenger, "HostK6RequestApi.readHealthData",
                    args -> api.readHealthData());
            // Two Booleans, isAuto then isOpen, followed by an interval number.
            register(binaryMessenger, "HostK6RequestApi.detectionTimeSetting",
                    args -> api.detectionTimeSetting((Boolean) args.get(0), (Boolean) args.get(1),
                            toLong(args.get(2))));
            register(binaryMessenger, "HostK6RequestApi.unitSetting",
                    args -> api.unitSetting(toLong(args.get(0)), toLong(args.get(1)),
                            toLong(args.get(2))));
        }
    }

    /**
     * Pushes Bluetooth events to Dart. Each method sends its arguments as a list on its own
     * channel and calls back once Dart answers. The callback receives null either way, so it
     * signals delivery, not a result.
     */
    public static class FlutterBluetoothMsgApi {
        /**
         * Kept for the object's lifetime; send builds a fresh channel on it for every message.
         */
        private final BinaryMessenger binaryMessenger;

        public FlutterBluetoothMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        /**
         * Sends an empty list, since this event has no data.
         */
        public void connectStart(Reply<Void> callback) {
            send(binaryMessenger, "FlutterBluetoothMsgApi.connectStart", callback);
        }

        public void disconnected(String mac, Reply<Void> callback) {
            send(binaryMessenger, "FlutterBluetoothMsgApi.disconnected", callback, mac);
        }

        public void connected(String mac, String name, Reply<Void> callback) {
            send(binaryMessenger, "FlutterBluetoothMsgApi.connected", callback, mac, name);
        }

        public void connectFailure(Long code, Reply<Void> callback) {
            send(binaryMessenger, "FlutterBluetoothMsgApi.connectFailure", callback, code);
        }

        public void scanStart(Reply<Void> callback) {
            send(binaryMessenger, "FlutterBluetoothMsgApi.scanStart", callback);
        }

        /**
         * The device goes out as type byte 128 followed by [name, mac, rssi].
         */
        public void scanResult(ScanDeviceBean device, Reply<Void> callback) {
            send(binaryMessenger, "FlutterBluetoothMsgApi.scanResult", callback, device);
        }

        public void scanStopped(Reply<Void> callback) {
            send(binaryMessenger, "FlutterBluetoothMsgApi.scanStopped", callback);
        }
    }

    /**
     * Generic process start, finish and error notices for Dart; only error carries data, a single
     * numeric code.
     */
    public static class FlutterCommonDataMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterCommonDataMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void processStart(Reply<Void> callback) {
            send(binaryMessenger, "FlutterCommonDataMsgApi.processStart", callback);
        }

        public void processFinish(Reply<Void> callback) {
            send(binaryMessenger, "FlutterCommonDataMsgApi.processFinish", callback);
        }

        public void error(Long code, Reply<Void> callback) {
            send(binaryMessenger, "FlutterCommonDataMsgApi.error", callback, code);
        }
    }

    /**
     * Setting notices for Dart. preparing and processFinish carry no data, and the other two send
     * codec-encoded beans.
     */
    public static class FlutterSettingMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterSettingMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void processFinish(Reply<Void> callback) {
            send(binaryMessenger, "FlutterSettingMsgApi.processFinish", callback);
        }

        public void preparing(Reply<Void> callback) {
            send(binaryMessenger, "FlutterSettingMsgApi.preparing", callback);
        }

        /**
         * Sends [commandType, bean] with the bean written as type 129, so Dart gets the command
         * and the battery state in one message.
         */
        public void response(Long commandType, FlutterBatteryBean bean, Reply<Void> callback) {
            send(binaryMessenger, "FlutterSettingMsgApi.response", callback, commandType, bean);
        }

        public void respNameVersion(NameVersionData data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterSettingMsgApi.respNameVersion", callback, data);
        }
    }

    /**
     * Sends a charging update as [status, statusCode, batteryValue], in the order ChargeStatusBean
     * declares its three fields.
     */
    public static class FlutterChargingMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterChargingMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void chargingUpdate(String status, Long statusCode, Long batteryValue,
                Reply<Void> callback) {
            send(binaryMessenger, "FlutterChargingMsgApi.chargingUpdate", callback, status,
                    statusCode, batteryValue);
        }
    }

    /**
     * Sends the women's-health reading as [typeCode, days], the two values WomenHealthResp holds,
     * in its field order.
     */
    public static class FlutterSetFemaleMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterSetFemaleMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void responseWomenHealth(Long typeCode, Long days, Reply<Void> callback) {
            send(binaryMessenger, "FlutterSetFemaleMsgApi.responseWomenHealth", callback, typeCode,
                    days);
        }
    }

    /**
     * Do-not-disturb answers: dndSaveResponse sends a numeric result code, and dndReadResponse
     * sends a DndConfigBean encoded as type 131.
     */
    public static class FlutterDndMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterDndMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void dndSaveResponse(Long code, Reply<Void> callback) {
            send(binaryMessenger, "FlutterDndMsgApi.dndSaveResponse", callback, code);
        }

        public void dndReadResponse(DndConfigBean bean, Reply<Void> callback) {
            send(binaryMessenger, "FlutterDndMsgApi.dndReadResponse", callback, bean);
        }
    }

    /**
     * Reports whether saving the weather succeeded, as one Boolean.
     */
    public static class FlutterWeatherSetRspApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterWeatherSetRspApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void saveResponse(Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "FlutterWeatherSetRspApi.saveResponse", callback, ok);
        }
    }

    /**
     * Language answers: a Boolean after a switch, and the language code after a read, each on its
     * own channel.
     */
    public static class FlutterSwitchLanguageRspApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterSwitchLanguageRspApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void switchResponse(Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "FlutterSwitchLanguageRspApi.switchResponse", callback, ok);
        }

        public void readLanguageResponse(Long languageCode, Reply<Void> callback) {
            send(binaryMessenger, "FlutterSwitchLanguageRspApi.readLanguageResponse", callback,
                    languageCode);
        }
    }

    /**
     * Same two-message pattern as the language answers: a Boolean switch result and a numeric hour
     * type.
     */
    public static class FlutterSwitchHourFormatRspApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterSwitchHourFormatRspApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void switchResponse(Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "FlutterSwitchHourFormatRspApi.switchResponse", callback, ok);
        }

        public void readHourFormatResponse(Long hourType, Reply<Void> callback) {
            send(binaryMessenger, "FlutterSwitchHourFormatRspApi.readHourFormatResponse", callback,
                    hourType);
        }
    }

    /**
     * Brightness answers: a Boolean update result and the read level as a number.
     */
    public static class FlutterLightnessRspApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterLightnessRspApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void updateResponse(Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "FlutterLightnessRspApi.updateResponse", callback, ok);
        }

        public void readLightnessResponse(Long value, Reply<Void> callback) {
            send(binaryMessenger, "FlutterLightnessRspApi.readLightnessResponse", callback, value);
        }
    }

    /**
     * Screen-on time answers: a Boolean update result and the read length as a number.
     */
    public static class FlutterScreenOnTimeRspApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterScreenOnTimeRspApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void updateResponse(Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "FlutterScreenOnTimeRspApi.updateResponse", callback, ok);
        }

        public void readScreenOnTimeResponse(Long length, Reply<Void> callback) {
            send(binaryMessenger, "FlutterScreenOnTimeRspApi.readScreenOnTimeResponse", callback,
                    length);
        }
    }

    /**
     * Raise-to-wake answers. The read sends [openSwitch, isOpen, sensitivity], the three values
     * HandUpScreenOnBean keeps, in its field order.
     */
    public static class FlutterScreenOnWhenHandUpRspApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterScreenOnWhenHandUpRspApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void updateResponse(Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "FlutterScreenOnWhenHandUpRspApi.updateResponse", callback, ok);
        }

        public void readScreenOnWhenHandUpResponse(Long openSwitch, Boolean isOpen,
                Long sensitivity, Reply<Void> callback) {
            send(binaryMessenger, "FlutterScreenOnWhenHandUpRspApi.readScreenOnWhenHandUpResponse",
                    callback, openSwitch, isOpen, sensitivity);
        }
    }

    /**
     * Sedentary-reminder answers. The read sends a LongSitBean as type 132, so Dart receives all
     * seven values in one object.
     */
    public static class LongSitConfigRspApi {
        private final BinaryMessenger binaryMessenger;

        public LongSitConfigRspApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void updateResponse(Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "LongSitConfigRspApi.updateResponse", callback, ok);
        }

        public void readLongSitResponse(LongSitBean bean, Reply<Void> callback) {
            send(binaryMessenger, "LongSitConfigRspApi.readLongSitResponse", callback, bean);
        }
    }

    /**
     * Reports contact sync success as one Boolean.
     */
    public static class ContactsRspApi {
        private final BinaryMessenger binaryMessenger;

        public ContactsRspApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void syncResponse(Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "ContactsRspApi.syncResponse", callback, ok);
        }
    }

    /**
     * Push-switch answers: a Boolean update result, and the read value passed as a String named
     * bits32 rather than as an int.
     */
    public static class MessageNoticeConfigResp {
        private final BinaryMessenger binaryMessenger;

        public MessageNoticeConfigResp(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void updateResponse(Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "MessageNoticeConfigResp.updateResponse", callback, ok);
        }

        public void readNoticeConfigResponse(String bits32, Reply<Void> callback) {
            send(binaryMessenger, "MessageNoticeConfigResp.readNoticeConfigResponse", callback,
                    bits32);
        }
    }

    /**
     * Reports whether saving alarms succeeded, as one Boolean.
     */
    public static class ClockDataConfigResp {
        private final BinaryMessenger binaryMessenger;

        public ClockDataConfigResp(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void saveResponse(Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "ClockDataConfigResp.saveResponse", callback, ok);
        }
    }

    /**
     * Sends the alarm list as the only argument, so the message is [list] and each ClockData
     * inside is written as type 133.
     */
    public static class ClockDataReadResp {
        private final BinaryMessenger binaryMessenger;

        public ClockDataReadResp(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void readClockResponse(List<ClockData> list, Reply<Void> callback) {
            send(binaryMessenger, "ClockDataReadResp.readClockResponse", callback, list);
        }
    }

    /**
     * Reports whether the blood-pressure model was saved, as one Boolean.
     */
    public static class BloodPressureConfigResp {
        private final BinaryMessenger binaryMessenger;

        public BloodPressureConfigResp(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void saveResponse(Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "BloodPressureConfigResp.saveResponse", callback, ok);
        }
    }

    /**
     * Reports the outcome of a watch-face switch as one Boolean.
     */
    public static class WatchThemeSwitchResp {
        private final BinaryMessenger binaryMessenger;

        public WatchThemeSwitchResp(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void switchThemeResponse(Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "WatchThemeSwitchResp.switchThemeResponse", callback, ok);
        }
    }

    /**
     * Threshold answers: a numeric code after a write, and four numbers after a read.
     */
    public static class ThresholdSettingMsgApi {
        private final BinaryMessenger binaryMessenger;

        public ThresholdSettingMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void thresholdSettingResp(Long code, Reply<Void> callback) {
            send(binaryMessenger, "ThresholdSettingMsgApi.thresholdSettingResp", callback, code);
        }

        /**
         * The read goes out as [type, upper, lower, open], matching the order in which
         * HostSettingReqApi.thresholdSetting takes alert type, high, low and switch status.
         */
        public void thresholdResp(Long type, Long upper, Long lower, Long open,
                Reply<Void> callback) {
            send(binaryMessenger, "ThresholdSettingMsgApi.thresholdResp", callback, type, upper,
                    lower, open);
        }
    }

    /**
     * Tells Dart the watch is calling for SOS help; the message is an empty list.
     */
    public static class WatchSosMsgApi {
        private final BinaryMessenger binaryMessenger;

        public WatchSosMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void deviceSosCalling(Reply<Void> callback) {
            send(binaryMessenger, "WatchSosMsgApi.deviceSosCalling", callback);
        }
    }

    /**
     * Auto-collection config answers. configResp sends one [commandType, period] pair per call,
     * and readConfigFinish sends an empty list.
     */
    public static class ReadAutoConfigResp {
        private final BinaryMessenger binaryMessenger;

        public ReadAutoConfigResp(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void configResp(Long commandType, Long period, Reply<Void> callback) {
            send(binaryMessenger, "ReadAutoConfigResp.configResp", callback, commandType, period);
        }

        public void readConfigFinish(Reply<Void> callback) {
            send(binaryMessenger, "ReadAutoConfigResp.readConfigFinish", callback);
        }
    }

    /**
     * Sends the sports targets as [calorie, step, distance]. This differs from
     * HostSettingReqApi.syncSportTarget, which takes step, distance, calories, so callers must
     * match values to this method's parameter names.
     */
    public static class SportsTargetRespApi {
        private final BinaryMessenger binaryMessenger;

        public SportsTargetRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void sportsTargetResp(Long calorie, Long step, Long distance, Reply<Void> callback) {
            send(binaryMessenger, "SportsTargetRespApi.sportsTargetResp", callback, calorie, step,
                    distance);
        }
    }

    /**
     * Sends a 中医 report to Dart as the single string json.
     */
    public static class TcmReportRespApi {
        private final BinaryMessenger binaryMessenger;

        public TcmReportRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void tcmResp(String json, Reply<Void> callback) {
            send(binaryMessenger, "TcmReportRespApi.tcmResp", callback, json);
        }
    }

    /**
     * Sends the device UID as a single string.
     */
    public static class DeviceUidRespApi {
        private final BinaryMessenger binaryMessenger;

        public DeviceUidRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void uidResp(String uid, Reply<Void> callback) {
            send(binaryMessenger, "DeviceUidRespApi.uidResp", callback, uid);
        }
    }

    /**
     * Measurement results for Dart; most methods pair a numeric code with one or more values, and
     * testFinish carries no data.
     */
    public static class FlutterTestControlMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterTestControlMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void heartTestResp(Long code, Long value, Reply<Void> callback) {
            send(binaryMessenger, "FlutterTestControlMsgApi.heartTestResp", callback, code, value);
        }

        public void bloodTestResp(Long code, Long value, Reply<Void> callback) {
            send(binaryMessenger, "FlutterTestControlMsgApi.bloodTestResp", callback, code, value);
        }

        /**
         * Sends [code, systolic, diastolic] as three separate numbers rather than as a
         * BloodPressure object.
         */
        public void bloodPressureTestResp(Long code, Long systolic, Long diastolic,
                Reply<Void> callback) {
            send(binaryMessenger, "FlutterTestControlMsgApi.bloodPressureTestResp", callback, code,
                    systolic, diastolic);
        }

        /**
         * The whole sample list is one argument, so the message is [values] and each sample is a
         * Double.
         */
        public void ecgDataToApp(List<Double> values, Reply<Void> callback) {
            send(binaryMessenger, "FlutterTestControlMsgApi.ecgDataToApp", callback, values);
        }

        /**
         * Four numbers in order: response, heart rate, qtPeriod and hrv.
         */
        public void ecgTestResp(Long response, Long heartRate, Long qtPeriod, Long hrv,
                Reply<Void> callback) {
            send(binaryMessenger, "FlutterTestControlMsgApi.ecgTestResp", callback, response,
                    heartRate, qtPeriod, hrv);
        }

        public void testFinish(Reply<Void> callback) {
            send(binaryMessenger, "FlutterTestControlMsgApi.testFinish", callback);
        }

        /**
         * The temperature travels as a Double, so fractions such as 36.5 survive, unlike the Long
         * readings in HealthData.
         */
        public void temperatureTestResp(Long code, Double temp, Reply<Void> callback) {
            send(binaryMessenger, "FlutterTestControlMsgApi.temperatureTestResp", callback, code,
                    temp);
        }
    }

    /**
     * Find-watch and heart-alert answers: the read results are single Booleans, and the write
     * results put a numeric code before the Boolean.
     */
    public static class FlutterHeartAndBloPressureMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterHeartAndBloPressureMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void findWatchResponse(Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "FlutterHeartAndBloPressureMsgApi.findWatchResponse", callback,
                    ok);
        }

        public void heartAlertResponse(Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "FlutterHeartAndBloPressureMsgApi.heartAlertResponse", callback,
                    ok);
        }

        public void findWatchWriteResponse(Long code, Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "FlutterHeartAndBloPressureMsgApi.findWatchWriteResponse",
                    callback, code, ok);
        }

        public void heartAlertWriteResponse(Long code, Boolean ok, Reply<Void> callback) {
            send(binaryMessenger, "FlutterHeartAndBloPressureMsgApi.heartAlertWriteResponse",
                    callback, code, ok);
        }
    }

    /**
     * Tells Dart, as one Boolean, whether the watch is looking for the phone.
     */
    public static class WatchFindPhoneMsgApi {
        private final BinaryMessenger binaryMessenger;

        public WatchFindPhoneMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void finding(Boolean finding, Reply<Void> callback) {
            send(binaryMessenger, "WatchFindPhoneMsgApi.finding", callback, finding);
        }
    }

    /**
     * Sends sports data as a SportsRespData encoded with type byte 140.
     */
    public static class FlutterSportsMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterSportsMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void sportsResp(SportsRespData data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterSportsMsgApi.sportsResp", callback, data);
        }
    }

    /**
     * Sends a take-picture option code as a single number.
     */
    public static class FlutterTakePictureMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterTakePictureMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void takePictureResp(Long optionCode, Reply<Void> callback) {
            send(binaryMessenger, "FlutterTakePictureMsgApi.takePictureResp", callback, optionCode);
        }
    }

    /**
     * Sends ECG risk information as a single string named json.
     */
    public static class FlutterEcgRiskInfoMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterEcgRiskInfoMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void ecgRiskInfo(String json, Reply<Void> callback) {
            send(binaryMessenger, "FlutterEcgRiskInfoMsgApi.ecgRiskInfo", callback, json);
        }
    }

    /**
     * OTA notices. Only otaProgress and otaError carry data; the other four send empty lists.
     */
    public static class FlutterOtaMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterOtaMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void otaProgress(Long progress, Reply<Void> callback) {
            send(binaryMessenger, "FlutterOtaMsgApi.otaProgress", callback, progress);
        }

        public void otaConnected(Reply<Void> callback) {
            send(binaryMessenger, "FlutterOtaMsgApi.otaConnected", callback);
        }

        public void otaDisconnect(Reply<Void> callback) {
            send(binaryMessenger, "FlutterOtaMsgApi.otaDisconnect", callback);
        }

        public void otaStart(Reply<Void> callback) {
            send(binaryMessenger, "FlutterOtaMsgApi.otaStart", callback);
        }

        /**
         * Sends [code, msg]; msg may be null, and Arrays.asList keeps it in its slot.
         */
        public void otaError(Long code, String msg, Reply<Void> callback) {
            send(binaryMessenger, "FlutterOtaMsgApi.otaError", callback, code, msg);
        }

        public void otaComplete(Reply<Void> callback) {
            send(binaryMessenger, "FlutterOtaMsgApi.otaComplete", callback);
        }
    }

    /**
     * GPS notices: a signal-to-noise value as one Double, and position updates.
     */
    public static class FlutterGpsMsgMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterGpsMsgMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void gpsResponse(Double snr, Reply<Void> callback) {
            send(binaryMessenger, "FlutterGpsMsgMsgApi.gpsResponse", callback, snr);
        }

        /**
         * Longitude goes in slot 0 and latitude in slot 1, which is the reverse of the common
         * latitude-first order.
         */
        public void locationUpdate(Double longitude, Double latitude, Reply<Void> callback) {
            send(binaryMessenger, "FlutterGpsMsgMsgApi.locationUpdate", callback, longitude,
                    latitude);
        }
    }

    /**
     * Watch-face answers: send progress as WatchThemeSendResp (type 139) and face details as
     * WatchThemeData (type 137).
     */
    public static class FlutterThemeRespApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterThemeRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void sendResponse(WatchThemeSendResp resp, Reply<Void> callback) {
            send(binaryMessenger, "FlutterThemeRespApi.sendResponse", callback, resp);
        }

        public void themeInfoResp(WatchThemeData resp, Reply<Void> callback) {
            send(binaryMessenger, "FlutterThemeRespApi.themeInfoResp", callback, resp);
        }
    }

    /**
     * Send progress for custom faces on its own channel, with the same WatchThemeSendResp payload
     * that FlutterThemeRespApi.sendResponse uses.
     */
    public static class FlutterCustomThemeRespApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterCustomThemeRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void sendResponse(WatchThemeSendResp resp, Reply<Void> callback) {
            send(binaryMessenger, "FlutterCustomThemeRespApi.sendResponse", callback, resp);
        }
    }

    /**
     * 中医 data transfer notices: one during the transfer and one when it is done, the latter
     * carrying the saved file path.
     */
    public static class FlutterTcmReportRespApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterTcmReportRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        /**
         * Sends [receivedSize, pkgIndex, info], the byte count before the packet index.
         */
        public void tcmDataReading(Long receivedSize, Long pkgIndex, String info,
                Reply<Void> callback) {
            send(binaryMessenger, "FlutterTcmReportRespApi.tcmDataReading", callback, receivedSize,
                    pkgIndex, info);
        }

        public void tcmDataReadDone(String filePath, Reply<Void> callback) {
            send(binaryMessenger, "FlutterTcmReportRespApi.tcmDataReadDone", callback, filePath);
        }
    }

    /**
     * Synced health data for Dart. Every method leads with a commandType, followed by a
     * codec-encoded data object, a plain numeric list, or both.
     */
    public static class FlutterDataMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterDataMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void responseSportsTotal(Long commandType, SportData data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterDataMsgApi.responseSportsTotal", callback, commandType,
                    data);
        }

        public void responseHealthData(Long commandType, HealthData data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterDataMsgApi.responseHealthData", callback, commandType,
                    data);
        }

        public void responseYAKA6SleepData(Long commandType, W38SleepData data,
                Reply<Void> callback) {
            send(binaryMessenger, "FlutterDataMsgApi.responseYAKA6SleepData", callback, commandType,
                    data);
        }

        /**
         * The values go out as one List<Long> argument in standard list encoding, so the message
         * is [commandType, list].
         */
        public void responseHeartData(Long commandType, List<Long> data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterDataMsgApi.responseHeartData", callback, commandType,
                    data);
        }

        public void responseBloodOxData(Long commandType, List<Long> data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterDataMsgApi.responseBloodOxData", callback, commandType,
                    data);
        }

        public void responseStepData(Long commandType, List<Long> data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterDataMsgApi.responseStepData", callback, commandType,
                    data);
        }

        /**
         * Sends [commandType, motion, data], with the motion list before the SleepData summary.
         */
        public void responseSleepData(Long commandType, List<Long> motion, SleepData data,
                Reply<Void> callback) {
            send(binaryMessenger, "FlutterDataMsgApi.responseSleepData", callback, commandType,
                    motion, data);
        }
    }

    /**
     * Data lists under FlutterW37DataMsgApi names, each led by commandType. Temperature lists are
     * Double so fractions survive, and the other lists are Long.
     */
    public static class FlutterW37DataMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterW37DataMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        /**
         * Puts the summary before the motion list, the reverse of
         * FlutterDataMsgApi.responseSleepData.
         */
        public void responseW37SleepData(Long commandType, W38SleepData data, List<Long> bodyMotion,
                Reply<Void> callback) {
            send(binaryMessenger, "FlutterW37DataMsgApi.responseW37SleepData", callback,
                    commandType, data, bodyMotion);
        }

        public void responseW37HeartData(Long commandType, List<Long> data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterW37DataMsgApi.responseW37HeartData", callback,
                    commandType, data);
        }

        public void responseW37BloodOxData(Long commandType, List<Long> data,
                Reply<Void> callback) {
            send(binaryMessenger, "FlutterW37DataMsgApi.responseW37BloodOxData", callback,
                    commandType, data);
        }

        /**
         * Double elements keep fractional temperatures such as 36.4 intact.
         */
        public void responseW37TempData(Long commandType, List<Double> data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterW37DataMsgApi.responseW37TempData", callback, commandType,
                    data);
        }

        public void responseW37RoomTempData(Long commandType, List<Double> data,
                Reply<Void> callback) {
            send(binaryMessenger, "FlutterW37DataMsgApi.responseW37RoomTempData", callback,
                    commandType, data);
        }

        public void responseW37StepData(Long commandType, List<Long> data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterW37DataMsgApi.responseW37StepData", callback, commandType,
                    data);
        }

        public void responseW37RriData(Long commandType, List<Long> data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterW37DataMsgApi.responseW37RriData", callback, commandType,
                    data);
        }
    }

    /**
     * Data lists under FlutterW38DataMsgApi names, each led by commandType.
     */
    public static class FlutterW38DataMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterW38DataMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void responseW38HeartData(Long commandType, List<Long> data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterW38DataMsgApi.responseW38HeartData", callback,
                    commandType, data);
        }

        public void responseW38BloodOxData(Long commandType, List<Long> data,
                Reply<Void> callback) {
            send(binaryMessenger, "FlutterW38DataMsgApi.responseW38BloodOxData", callback,
                    commandType, data);
        }

        /**
         * Each BloodPressure in the list is written as type byte 144 followed by [systolic,
         * diastolic].
         */
        public void responseBloodPressureData(Long commandType, List<BloodPressure> data,
                Reply<Void> callback) {
            send(binaryMessenger, "FlutterW38DataMsgApi.responseBloodPressureData", callback,
                    commandType, data);
        }

        /**
         * Sends the minute list before the W38SleepData summary, in the order [commandType,
         * minutes, summary].
         */
        public void responseW38SleepData(Long commandType, List<Long> minutes, W38SleepData summary,
                Reply<Void> callback) {
            send(binaryMessenger, "FlutterW38DataMsgApi.responseW38SleepData", callback,
                    commandType, minutes, summary);
        }

        public void responseW38StepData(Long commandType, List<Long> data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterW38DataMsgApi.responseW38StepData", callback, commandType,
                    data);
        }
    }

    /**
     * Heart, blood-oxygen and temperature lists under FlutterW51DataMsgApi names; temperatures are
     * again Double.
     */
    public static class FlutterW51DataMsgApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterW51DataMsgApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void responseW51HeartData(Long commandType, List<Long> data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterW51DataMsgApi.responseW51HeartData", callback,
                    commandType, data);
        }

        public void responseW51BloodOxData(Long commandType, List<Long> data,
                Reply<Void> callback) {
            send(binaryMessenger, "FlutterW51DataMsgApi.responseW51BloodOxData", callback,
                    commandType, data);
        }

        public void responseW51TempData(Long commandType, List<Double> data, Reply<Void> callback) {
            send(binaryMessenger, "FlutterW51DataMsgApi.responseW51TempData", callback, commandType,
                    data);
        }
    }

    /**
     * Oximeter read notices; readStart and oximeterFinish carry no data.
     */
    public static class OximeterReadRespApi {
        private final BinaryMessenger binaryMessenger;

        public OximeterReadRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        /**
         * Sends [code, batteryValue, msg]; requestResponse and error send only [code, msg].
         */
        public void readResponse(Long code, Long batteryValue, String msg, Reply<Void> callback) {
            send(binaryMessenger, "OximeterReadRespApi.readResponse", callback, code, batteryValue,
                    msg);
        }

        public void requestResponse(Long code, String msg, Reply<Void> callback) {
            send(binaryMessenger, "OximeterReadRespApi.requestResponse", callback, code, msg);
        }

        public void oximeterFinish(Reply<Void> callback) {
            send(binaryMessenger, "OximeterReadRespApi.oximeterFinish", callback);
        }

        public void readStart(Reply<Void> callback) {
            send(binaryMessenger, "OximeterReadRespApi.readStart", callback);
        }

        public void error(Long code, String msg, Reply<Void> callback) {
            send(binaryMessenger, "OximeterReadRespApi.error", callback, code, msg);
        }
    }

    /**
     * Live oximeter values, and the wave sent as one Double list.
     */
    public static class OximeterDeviceRespApi {
        private final BinaryMessenger binaryMessenger;

        public OximeterDeviceRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        /**
         * Five numbers in order: statusCode, bloodOx, heart, hrv and bopi.
         */
        public void autoResp(Long statusCode, Long bloodOx, Long heart, Long hrv, Long bopi,
                Reply<Void> callback) {
            send(binaryMessenger, "OximeterDeviceRespApi.autoResp", callback, statusCode, bloodOx,
                    heart, hrv, bopi);
        }

        public void waveDataResp(List<Double> wave, Reply<Void> callback) {
            send(binaryMessenger, "OximeterDeviceRespApi.waveDataResp", callback, wave);
        }
    }

    /**
     * Sends the device details as six values.
     */
    public static class OximeterDeviceInfoResp {
        private final BinaryMessenger binaryMessenger;

        public OximeterDeviceInfoResp(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        /**
         * deviceId is a Double rather than a Long, so Dart receives it as a floating-point number.
         */
        public void oxiDeviceInfo(Long statusCode, String mac, String version, Double deviceId,
                Long functionDiff, Long deviceFunction, Reply<Void> callback) {
            send(binaryMessenger, "OximeterDeviceInfoResp.oxiDeviceInfo", callback, statusCode, mac,
                    version, deviceId, functionDiff, deviceFunction);
        }
    }

    /**
     * Health results as strings named json, one channel per kind: sports totals, automatic heart
     * rate, blood oxygen and sleep.
     */
    public static class K6HealthRespApi {
        private final BinaryMessenger binaryMessenger;

        public K6HealthRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void k6SportsTotal(String json, Reply<Void> callback) {
            send(binaryMessenger, "K6HealthRespApi.k6SportsTotal", callback, json);
        }

        public void k6AutoHeart(String json, Reply<Void> callback) {
            send(binaryMessenger, "K6HealthRespApi.k6AutoHeart", callback, json);
        }

        public void k6Bo2(String json, Reply<Void> callback) {
            send(binaryMessenger, "K6HealthRespApi.k6Bo2", callback, json);
        }

        public void k6Sleep(String json, Reply<Void> callback) {
            send(binaryMessenger, "K6HealthRespApi.k6Sleep", callback, json);
        }
    }

    /**
     * Battery level with a charging flag, and device info as one string named json.
     */
    public static class K6BatteryRespApi {
        private final BinaryMessenger binaryMessenger;

        public K6BatteryRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        /**
         * Sends [battery, charging], a number followed by a Boolean.
         */
        public void k6RingBatteryResp(Long battery, Boolean charging, Reply<Void> callback) {
            send(binaryMessenger, "K6BatteryRespApi.k6RingBatteryResp", callback, battery,
                    charging);
        }

        public void k6DeviceInfoResp(String json, Reply<Void> callback) {
            send(binaryMessenger, "K6BatteryRespApi.k6DeviceInfoResp", callback, json);
        }
    }

    /**
     * Sends sports data as one string named json.
     */
    public static class K6SportsRespApi {
        private final BinaryMessenger binaryMessenger;

        public K6SportsRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void k6sportResp(String json, Reply<Void> callback) {
            send(binaryMessenger, "K6SportsRespApi.k6sportResp", callback, json);
        }
    }

    /**
     * Sends update progress as [progress, done], a number followed by a completion flag.
     */
    public static class K6OtaRespApi {
        private final BinaryMessenger binaryMessenger;

        public K6OtaRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void k6OtaProgress(Long progress, Boolean done, Reply<Void> callback) {
            send(binaryMessenger, "K6OtaRespApi.k6OtaProgress", callback, progress, done);
        }
    }

    /**
     * Sends a heart measurement as one string named json.
     */
    public static class K6HeartTestRespApi {
        private final BinaryMessenger binaryMessenger;

        public K6HeartTestRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void k6Heart(String json, Reply<Void> callback) {
            send(binaryMessenger, "K6HeartTestRespApi.k6Heart", callback, json);
        }
    }

    /**
     * Sends a blood-oxygen measurement as one string named json.
     */
    public static class K6Bo2TestRespApi {
        private final BinaryMessenger binaryMessenger;

        public K6Bo2TestRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public void k6BoResp(String json, Reply<Void> callback) {
            send(binaryMessenger, "K6Bo2TestRespApi.k6BoResp", callback, json);
        }
    }

    public static class K6MixSportsRespApi {
        private final BinaryMessenger binaryMessenger;

        public K6MixSportsRespApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }
    }

    /**
     * A host method called with the decoded argument list (null when Dart sent no arguments).
     */
    private interface HostCall {
        /**
         * Lets register take each host method as a lambda that reads its own argument slots.
         */
        void call(List<Object> args);
    }

    /**
     * Opens the channel for one host method and installs a handler that keeps every exception
     * inside it. Any Throwable becomes an error reply to Dart, including ClassCastException from a
     * wrongly typed argument and IndexOutOfBoundsException from a short list. For example, a
     * startConnect call with only one argument fails at args.get(1).
     */
    private static void register(BinaryMessenger binaryMessenger, String name, HostCall call) {
        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger,
                "dev.flutter.pigeon." + name, FlutterApiCodec.INSTANCE);
        channel.setMessageHandler((message, reply) -> {
            List<Object> wrapped;
            try {
                // castList(message) only casts, so a null message reaches the lambda as null and
                // fails only if the lambda reads an argument.
                call.call(castList(message));
                // The (Object) cast makes a one-element list that holds null; a bare null would be
                // taken as the varargs array itself, and asList would throw NullPointerException.
                wrapped = Arrays.asList((Object) null);
            } catch (Throwable exception) {
                // getMessage may return null; the list still has three slots because Arrays.asList
                // keeps null elements.
                wrapped = Arrays.asList(exception.getClass().getSimpleName(),
                        exception.getMessage(), Log.getStackTraceString(exception));
            }
            // reply runs once on both the success and the error path, so Dart's pending call
            // completes either way.
            reply.reply(wrapped);
        });
    }

    /**
     * Builds a fresh channel for each message, so nothing is kept between sends; every app-to-Dart
     * method above comes through here.
     */
    private static void send(BinaryMessenger binaryMessenger, String name, Reply<Void> callback,
                             Object... args) {
        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger,
                "dev.flutter.pigeon." + name, FlutterApiCodec.INSTANCE);
        // Arrays.asList(args) turns the varargs into the message list, which is empty when no
        // arguments are given. Dart's reply is discarded and callback.reply(null) runs instead, so
        // callback must not be null, or the reply handler throws NullPointerException.
        channel.send(Arrays.asList(args), channelReply -> callback.reply(null));
    }

    /**
     * Widens any Number to Long and keeps null as null. A Double is truncated toward zero, so 2.9
     * becomes 2 and -2.9 becomes -2, and a non-Number such as a String throws ClassCastException.
     */
    private static Long toLong(Object value) {
        return value == null ? null : ((Number) value).longValue();
    }

    /**
     * Copies into a new ArrayList, converting each element with toLong, so [1, 2L, null] becomes
     * [1L, 2L, null]. A null list stays null, and a non-List throws ClassCastException.
     */
    private static List<Long> toLongList(Object value) {
        if (value == null) {
            return null;
        }
        List<Long> list = new ArrayList<>();
        for (Object element : (List<?>) value) {
            list.add(toLong(element));
        }
        return list;
    }

    /**
     * The cast checks only that value is a List, throwing ClassCastException otherwise; element
     * types are not verified, so a wrong element fails later, where it is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> castList(Object value) {
        return (List<T>) value;
    }
}
