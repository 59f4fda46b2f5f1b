// Stand-in for the app's backend server (the https://*.example API hosts), which can't be had here.
// Keeps accounts, babies, devices, posts, messages, album and health data in memory, answers every
// call tail that the app makes from what it holds, and takes fixed content from seed.json.
// Answers: {"code":int,"msg":String,"data":...}, code 0 = success, keys = the app beans' field names;
// keys beginning with '_' are the server's own and never sent.
package com.xg.smartbed.stubserver;

import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.*;
import java.util.stream.*;

final class Backend {
    static final int MISSING = 1001, NO_LOGIN = 1002, EXPIRED = 1003, BAD_PASSWORD = 1004, BAD_SMS = 1005,
            REGISTERED = 1006, NOT_FOUND = 1007, FORBIDDEN = 1008, INVALID = 1009, NO_SUCH_MOBILE = 2010701;
    /**
     * Ten minutes in milliseconds. checkSms accepts a code only while no more than this has passed
     * since sendSms stored it.
     */
    static final long SMS_VALID_MS = 10 * 60 * 1000;
    /**
     * Indexed by eTypeId 1 to 4, with slot 0 null so the type number indexes it directly.
     * addDevice forms a device's id key from this name plus "Id", and deviceInfo answers each
     * device under this name.
     */
    static final String[] DEVICE = {null, "eBabyBed", "eMattress", "eThermometer", "eWetInstrument"};
    /**
     * Settings each member has for each baby. newMember copies them from the seed defaults as JSON
     * text, and updateBaby replaces one only with a value that parses as a JSON array.
     */
    static final List<String> MEMBER_SETTINGS = List.of("mattressMemberSettings", "babyBedMemberSettings",
            "wetInstrumentMemberSettings", "thermometerMemberSettings");
    /**
     * Settings kept once per baby in beds. updateBaby requires a JSON array for each of them
     * except tableSetting, which must be a JSON object.
     */
    static final List<String> BED_SETTINGS = List.of("babyBedManagerSettings", "scenarioSetting", "tableSetting",
            "doNotWatchTheTimePeriod");
    /**
     * Maps an album type to the key under which a media record keeps its id. Its key set is also
     * the list of types mediaType accepts.
     */
    static final Map<String, String> MEDIA_ID = Map.of("picture", "multimediaPictureId", "video", "multimediaVideo",
            "audio", "multimediaAudioId");

    /** A refused call, answered as {"code": code, "msg": message}. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One API call: parameters from the query string and the form body (empty = not given), and the path segments. */
    record Call(Map<String, String> p, List<String> segs) {
        /**
         * A blank parameter counts as absent, so a field sent empty is ignored by the update calls
         * instead of overwriting a stored value.
         */
        String opt(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        /**
         * The MISSING refusal names the key, and call turns it into the answer, so a handler stops
         * at the first required parameter that is absent.
         */
        String req(String k) {
            return need(opt(k), MISSING, "缺少参数: " + k);
        }

        /**
         * Text that is not an integer becomes an INVALID refusal through toInt rather than a
         * NumberFormatException.
         */
        int reqInt(String k) {
            return toInt(k, req(k));
        }

        /**
         * Null when absent or blank; a value that is present but not an integer still refuses with
         * INVALID.
         */
        Integer optInt(String k) {
            return opt(k) == null ? null : toInt(k, opt(k));
        }
    }

    /**
     * The parsed seed content. Its read-only lists (problems, foods, music, adverts, reminders,
     * versions, firmware, feedback types, messages, alerts, pages, defaults) are read from it at
     * each call, while its post objects themselves are numbered and kept in posts.
     */
    private final JsonObject seed;
    private final Oss oss;
    /**
     * Keyed by the last two path segments as "controller/action". A paged route ends in "/{page}",
     * and call tries it only when the last segment is a number.
     */
    private final Map<String, Function<Call, JsonObject>> routes = new HashMap<>();
    /**
     * One counter per kind of record, so ids of different kinds overlap; the first id handed out
     * for each kind is 1.
     */
    private final Map<String, Integer> ids = new HashMap<>();
    private final Random random = new Random();
    /**
     * The lists keep insertion order. Answers that show newest first sort by id descending, since
     * ids of a kind grow with each insertion.
     */
    private final List<JsonObject> users = new ArrayList<>(), statusBabies = new ArrayList<>(), babies = new ArrayList<>(),
            members = new ArrayList<>(), devices = new ArrayList<>(), posts = new ArrayList<>(), comments = new ArrayList<>(),
            replies = new ArrayList<>(), feedback = new ArrayList<>(), media = new ArrayList<>(), notices = new ArrayList<>(),
            sourceData = new ArrayList<>();
    private final Map<Integer, JsonObject> beds = new HashMap<>(); // bBabyId -> BBabyBed
    /**
     * A LinkedHashSet keeps the order in which posts were collected, and the collection list
     * reverses it to show the latest first.
     */
    private final Set<String> collections = new LinkedHashSet<>(); // "sysUserid/bbsPostid"
    /**
     * A new code for the same number replaces the earlier one, and checkSms removes it after one
     * successful use.
     */
    private final Map<String, String[]> sms = new HashMap<>(); // mobile -> {code, purpose, millis}
    /**
     * App codes replaced by a later login. For these, me answers EXPIRED rather than NO_LOGIN.
     */
    private final Set<String> retiredAppCodes = new HashSet<>();
    /**
     * A call without xgNumber reads and writes the entry under the empty key.
     */
    private final Map<String, String> scenes = new HashMap<>(); // xgNumber -> JSON
    /**
     * importFile replaces a whole day's list at once, while addTWet appends one record per call.
     */
    private final Map<String, List<JsonObject>> heart = new HashMap<>(), temperature = new HashMap<>(),
            wet = new HashMap<>(); // "bBabyId|yyyy-MM-dd" -> records
    /**
     * alert appends to these lists and stub/push reads them. Nothing here removes an entry, so
     * each query returns every payload queued so far for that id.
     */
    private final Map<String, List<String>> pushes = new HashMap<>(); // Getui cId -> PayLoad JSON

    Backend(JsonObject seed, Oss oss) {
        this.seed = seed;
        this.oss = oss;
        // Seed objects go into storage before any call. An entry with "base64" is decoded as
        // binary; otherwise its "text" is stored as UTF-8 bytes.
        for (JsonObject o : seedList("objects")) {
            oss.put(s(o, "bucket"), s(o, "key"), o.has("base64") ? Base64.getDecoder().decode(s(o, "base64"))
                    : s(o, "text").getBytes(StandardCharsets.UTF_8), null);
        }
        // Numbered before any app post exists, so seed posts get post ids 1, 2, ... in seed order.
        for (JsonObject p : seedList("posts")) {
            p.addProperty("bbsPostid", nextId("post"));
            posts.add(p);
        }
        // accounts
        routes.put("user/genVericode", c -> sendSms(c, "register"));
        routes.put("user/getVerificationCode", c -> sendSms(c, "reset"));
        routes.put("user/register", this::register);
        routes.put("user/login", this::login);
        routes.put("user/updateUserPassword", this::resetPassword);
        routes.put("user/updateUser", this::updateUser);
        routes.put("user/queryUserByAppCode", c -> ok(obj("sysUser", userView(me(c), true))));
        routes.put("user/queryUserByUserId", this::userInfo);
        routes.put("user/updateUserStatus", this::updateUserStatus);
        routes.put("user/deleteUserStatus", this::deleteUserStatus);
        routes.put("user/addSysUserRelationByInvitationCode", this::bindInvitationCode);
        // A later call replaces the stored push client id. alert queues payloads under whatever id
        // a member has at the moment of the alert.
        routes.put("user/addPushUser", c -> {
            me(c).addProperty("_cId", c.req("cId"));
            return ok("推送账号已保存", null);
        });
        // device babies, members, devices
        routes.put("bBaby/addBBaby", this::addBaby);
        routes.put("bBaby/queryBMemberList", c -> ok(babyList(me(c))));
        routes.put("bBaby/updateEquipment", this::updateBaby);
        routes.put("bBaby/addNewManage", this::changeAdmin);
        routes.put("bBaby/queryUserByMobileNumber", this::userByMobile);
        routes.put("bBaby/invitationBBabyBMember2", this::addMember);
        routes.put("bBaby/deleteBMemberByBBabyId", this::leaveBaby);
        routes.put("bBaby/deleteBBabyInformation", this::deleteBaby);
        routes.put("bBaby/deleteBMember", this::deleteMember);
        routes.put("bBaby/queryEquipmentList", this::deviceInfo);
        routes.put("bBaby/addEquipment", this::addDevice);
        routes.put("bBaby/addEquipmentByMacAddress", this::addDevice);
        routes.put("bBaby/deleteBBaby", this::removeDevice);
        routes.put("bBaby/updateEquipmentInformation", this::updateFirmware);
        // The saved text is parsed back into JSON for the answer. With nothing saved under that
        // xgNumber, the call is refused with NOT_FOUND.
        routes.put("eUserDetails/queryUserSceneModeSettings", c -> ok(JsonParser.parseString(need(
                scenes.get(Objects.toString(c.opt("xgNumber"), "")), NOT_FOUND, "还没有保存情景模式"))));
        // Saved only when the value parses as a JSON array. The text is kept as sent, so the query
        // answers it unchanged.
        routes.put("eUserDetails/updateUserSceneModeSettings", c -> {
            scenes.put(Objects.toString(c.opt("xgNumber"), ""), json(c, "userSceneModeSettings", true));
            return ok("情景模式已保存", null);
        });
        // forum
        routes.put("bbsPost/queryBbsPost", this::queryPosts);
        routes.put("bbsPost/queryBbsPostByBbsPostIdDetails", c -> {
            JsonObject p = post(c.reqInt("bbsPostId"));
            // A guest may read a post. The browse count is raised before the view is built, so the
            // answer already includes this visit.
            p.addProperty("browseNumber", i(p, "browseNumber") + 1);
            return ok(postView(p, viewer(c)));
        });
        routes.put("bbsPost/queryBbsCommentList", c -> {
            // Checks that the post exists, then lists its comments newest first and without
            // paging.
            int id = i(post(c.reqInt("bbsPostId")), "bbsPostid");
            return ok(obj("bbsCommentList", array(comments.stream().filter(x -> i(x, "bbsPostId") == id)
                    .sorted(newest("bbsCommentid")).map(this::commentView))));
        });
        routes.put("bbsPost/queryBbsReplyList", c -> {
            // Unlike comments, replies stay in insertion order (oldest first) and are paged.
            int id = i(comment(c), "bbsCommentid");
            return ok(obj("bbsReplyList", page(c, replies.stream().filter(x -> i(x, "bbsCommentid") == id).map(this::replyView))));
        });
        routes.put("bbsPost/addeBbsPost", this::addPost);
        routes.put("bbsPost/addeBbsComment", this::addComment);
        routes.put("bbsPost/addeBbsReplyt", this::addReply);
        routes.put("bbsPost/addBbsCollection", this::collect);
        routes.put("user/queryUserBbsPost", c -> {
            JsonObject u = me(c);
            // Lists only the caller's own posts, newest id first and paged; this needs a login,
            // unlike the general post list.
            return ok(obj("bbsPostList", page(c, posts.stream().filter(p -> i(p, "sysUserid") == uid(u))
                    .sorted(newest("bbsPostid")).map(p -> postView(p, u)))));
        });
        routes.put("user/queryUserCommentReplyList", this::commentedPosts);
        routes.put("user/queryUserBbsCollectionList", c -> {
            JsonObject u = me(c);
            // Keys are matched on the "userid/" prefix; the slash keeps user 1 from matching the
            // keys of user 12. Keys whose post is not found are dropped.
            List<JsonObject> mine = collections.stream().filter(k -> k.startsWith(uid(u) + "/"))
                    .map(k -> find(posts, "bbsPostid", k.substring(k.indexOf('/') + 1))).filter(Objects::nonNull)
                    .collect(Collectors.toList());
            // Reversed so the post collected last comes first. This answer is a bare array, not
            // wrapped in an object like the other lists.
            Collections.reverse(mine);
            return ok(page(c, mine.stream().map(p -> postView(p, u))));
        });
        routes.put("user/queryUserNameCollectionCommentReply", c -> {
            // Counts for the caller's profile: collections, comments and replies written by the
            // caller (counted together), and the caller's own posts.
            int me = uid(me(c));
            return ok(obj("bbsCollectionCount", collections.stream().filter(k -> k.startsWith(me + "/")).count(),
                    "bbsCommentAndReplyCount", Stream.concat(comments.stream(), replies.stream()).filter(x -> i(x, "userId") == me).count(),
                    "bbsPostCount", posts.stream().filter(p -> i(p, "sysUserid") == me).count()));
        });
        // seed content: wiki, food, music, adverts, daily reminders, versions, feedback types
        routes.put("commonProblem/querySysCommonProblemList", c -> {
            // Without a type id every problem is listed. Each entry carries only id and title; the
            // content comes from the single-problem call.
            Integer type = c.optInt("sysCommonProblemTypeid");
            return ok(obj("sysCommonProblemList", array(seedList("problems").stream().filter(x -> type == null
                    || i(x, "sysCommonProblemTypeid") == type).map(x -> pick(x, "sysCommonProblemid", "title")))));
        });
        routes.put("commonProblem/querySysCommonProblem", c -> ok(pick(need(find(seedList("problems"), "sysCommonProblemid",
                c.reqInt("sysCommonProblemid")), NOT_FOUND, "问题不存在"), "sysCommonProblemid", "title", "content")));
        routes.put("eat/querySysCanNotEatTypeList", c -> ok(array(seedList("foodTypes").stream().map(Backend::pub))));
        routes.put("eat/querySysCanNotEatList", c -> {
            int type = c.reqInt("sysCanNotEatTypeid");
            return ok(foods(x -> i(x, "canNotEatTypeid") == type));
        });
        routes.put("eat/searchSysCanNotEat", c -> {
            // Matches the query anywhere in "name/nickName" joined by a slash. No match answers
            // code 0 with a message and no data rather than an empty list.
            String q = c.req("eatName");
            JsonObject found = foods(x -> (s(x, "name") + "/" + s(x, "nickName")).contains(q));
            return found.getAsJsonArray("sysCanNotEatList").isEmpty() ? ok("暂无数据", null) : ok(found);
        });
        routes.put("eat/querySysCanNotEat", c -> ok(pub(need(find(seedList("foods"), "sysCanNotEatid",
                c.reqInt("sysCanNotEatid")), NOT_FOUND, "食物不存在"))));
        routes.put("eduPlay/getEduPlay/{page}", c -> {
            // The page number is the last path segment, with ten items a page. Page 3 skips 20
            // items, and pages 0 and 1 both give the first ten.
            int type = c.reqInt("type"), pageNo = toInt("page", c.segs().get(c.segs().size() - 1));
            return ok(array(seedList("music").stream().filter(x -> i(x, "_type") == type)
                    .skip(Math.max(pageNo - 1, 0) * 10L).limit(10).map(Backend::pub)));
        });
        // Without a type every advert is listed; with one, only those whose _type equals it as
        // text.
        routes.put("advert/queryAAdvertisementList", c -> ok(array(seedList("adverts").stream()
                .filter(x -> c.opt("type") == null || c.opt("type").equals(s(x, "_type"))).map(Backend::pub))));
        routes.put("messageUser/queryUserPush", this::dailyReminder);
        routes.put("appManage/queryAppEditionInformation", c -> {
            // The type defaults to "3". Of the versions with that type, the last one in seed order
            // is answered, because reduce keeps the later element; newer versions therefore belong
            // at the end of the seed list.
            String type = Objects.toString(c.opt("type"), "3");
            return ok(obj("appEdition", pub(seedList("appVersions").stream().filter(x -> type.equals(s(x, "_type")))
                    .reduce((a, b) -> b).orElseThrow(() -> new Refusal(NOT_FOUND, "没有该类型的版本信息")))));
        });
        routes.put("appManage/queryFirmwareEdition", c -> {
            String type = c.req("type"), model = c.opt("model");
            List<JsonObject> all = seedList("firmware").stream().filter(x -> type.equals(s(x, "_type"))).toList();
            // A version made for the given model wins. Otherwise the first one of that type with
            // no _model is the fallback, and with neither the call is refused NOT_FOUND.
            JsonObject f = all.stream().filter(x -> model != null && model.equals(s(x, "_model"))).findFirst()
                    .orElse(all.stream().filter(x -> !x.has("_model")).findFirst().orElse(null));
            return ok(obj("firmwareEdition", pub(need(f, NOT_FOUND, "没有该型号的固件"))));
        });
        routes.put("appManage/queryFeedbackType", c -> {
            // No rootid means 0, the top level. Sub-types are listed by passing their parent's id.
            int root = Objects.requireNonNullElse(c.optInt("rootid"), 0);
            return ok(obj("feedbackTypeList", array(seedList("feedbackTypes").stream()
                    .filter(x -> i(x, "rootid") == root).map(Backend::pub))));
        });
        routes.put("appManage/addFeedbackAppInformation", c -> {
            JsonObject u = me(c);
            // feedbackTypeId2 and pictureUrl must parse as JSON when sent (INVALID otherwise); the
            // entry is kept in memory only.
            feedback.add(obj("feedbackTypeId", c.reqInt("feedbackTypeId"), "sysUserid", uid(u),
                    "feedbackTypeId2", jsonTree(c, "feedbackTypeId2"), "feedbackInformation", c.opt("feedbackInformation"),
                    "pictureUrl", jsonTree(c, "pictureUrl"), "addTime", now()));
            return ok("谢谢您的反馈", null);
        });
        // messages and alerts
        routes.put("messageUser/query", c -> {
            int me = uid(me(c));
            JsonObject m = seed.getAsJsonObject("messages");
            // The caller's own alert notices come newest first, ahead of the seed notifications,
            // and the paging runs over both together. The seed activities are sent whole.
            Stream<JsonObject> mine = notices.stream().filter(n -> i(n, "_owner") == me).sorted(newest("_id"));
            return ok(obj("messageActivityBOs", m.get("activities"), "messageNotificationBOs",
                    page(c, Stream.concat(mine, list(m.get("notifications")).stream()).map(Backend::pub))));
        });
        routes.put("equipamentEception/appear", this::alert);
        // album
        routes.put("multimedia/add", this::addMedia);
        routes.put("multimedia/query", c -> {
            String type = mediaType(c);
            int baby = c.reqInt("bBabyId");
            // The list key is built from the type, e.g. "video" gives multimediaVideoList. Items
            // are filtered by baby and sorted newest first on that type's id key.
            return ok(obj("multimedia" + Character.toUpperCase(type.charAt(0)) + type.substring(1) + "List",
                    page(c, media.stream().filter(m -> type.equals(s(m, "_type")) && i(m, "bBabyId") == baby)
                            .sorted(newest(MEDIA_ID.get(type))).map(Backend::pub))));
        });
        routes.put("multimedia/delete", c -> {
            String type = mediaType(c);
            Set<Integer> gone = new HashSet<>();
            need(jsonTree(c, "multimediaIdList"), MISSING, "缺少参数: multimediaIdList").getAsJsonArray()
                    .forEach(e -> gone.add(e.getAsInt()));
            // Refused only when no id matched. Otherwise the matching items are removed and
            // unknown ids are passed over.
            check(media.removeIf(m -> type.equals(s(m, "_type")) && gone.contains(i(m, MEDIA_ID.get(type)))),
                    NOT_FOUND, "没有找到要删除的内容");
            return ok("删除成功", null);
        });
        // health data
        routes.put("data/addBHAbnormalityList", c -> importFile(c, "bh_", heart, 6, f -> obj("addTime", f[0],
                "heartrate", toInt("heartrate", f[1]), "breathing", toInt("breathing", f[2]), "status", toInt("status", f[3]),
                "heartrateStatus", toInt("heartrateStatus", f[4]), "breathingStatus", toInt("breathingStatus", f[5]))));
        // The bh_ heart-rate import above takes six space-separated fields per line: time, heart
        // rate, breathing, status and the two status flags. This one takes three: time,
        // temperature as a float, and its status.
        routes.put("data/addTAbnormalityList", c -> importFile(c, "t_", temperature, 3, f -> obj("addTime", f[0],
                "temperature", parse("temperature", f[1], Float::parseFloat), "temperatureStatus", toInt("temperatureStatus", f[2]))));
        routes.put("data/addTWet", c -> {
            int baby = c.reqInt("bBabyId");
            String at = c.req("date");
            // The day comes from the first ten characters, so a full date-time keeps only its date
            // part. Text that is not an ISO date there is refused INVALID.
            LocalDate day = date(at.substring(0, Math.min(10, at.length())));
            wet.computeIfAbsent(baby + "|" + day, k -> new ArrayList<>()).add(obj("date", at));
            return ok("已记录", null);
        });
        routes.put("tBabySourceData/addTBabySourceData", c -> {
            // Only checks that userid and url are present. Every parameter is then stored as sent,
            // with the time added.
            c.req("userid");
            c.req("url");
            sourceData.add(obj("params", c.p(), "addTime", now()));
            return ok("已记录", null);
        });
        // Lists only records whose heart-rate or breathing status is non-zero.
        routes.put("data/queryTHeartrateBreathing", c -> ok(obj("tHeartrateBreathingList", array(day(c, heart).stream()
                .filter(r -> i(r, "heartrateStatus") != 0 || i(r, "breathingStatus") != 0)))));
        // The sleep runs are computed from the same imported heart-rate records.
        routes.put("data/queryTSleepList", c -> ok(obj("tSleepTime", sleep(day(c, heart)))));
        routes.put("data/queryTTemperature", c -> ok(obj("tTemperatureList", array(day(c, temperature).stream()))));
        routes.put("data/queryTWet", c -> ok(obj("tWetList", array(day(c, wet).stream()))));
        // the stand-in's own queries: what the phone (SMS) or the push channel would receive
        routes.put("stub/sms", c -> {
            // Once checkSms has used a code it is gone, so this answers NOT_FOUND after a
            // successful registration or reset.
            String[] sent = need(sms.get(c.req("mobile")), NOT_FOUND, "没有发给该手机号的验证码");
            return ok(obj("mobileNumber", c.req("mobile"), "mobileNumberCode", sent[0], "purpose", sent[1]));
        });
        // An unknown cId gives an empty list. Each queued payload text is parsed back into JSON.
        routes.put("stub/push", c -> ok(array(pushes.getOrDefault(c.req("cId"), List.of()).stream().map(JsonParser::parseString))));
    }

    /** Answers one call, routed on its tail: controller/action, or controller/action/{page}. */
    synchronized JsonObject call(List<String> segs, Map<String, String> params) {
        // call is synchronized and all state is held in plain collections, so calls on one Backend
        // run one at a time.
        int n = segs.size();
        // Only the last segments count, so any path prefix before them reaches the same route;
        // e.g. a/b/user/login routes as user/login.
        Function<Call, JsonObject> route = n < 2 ? null : routes.get(segs.get(n - 2) + "/" + segs.get(n - 1));
        // For .../eduPlay/getEduPlay/2 the direct lookup of "getEduPlay/2" finds nothing, so this
        // tries "eduPlay/getEduPlay/{page}".
        if (route == null && n >= 3 && segs.get(n - 1).matches("\\d+")) {
            route = routes.get(segs.get(n - 3) + "/" + segs.get(n - 2) + "/{page}");
        }
        if (route == null) {
            // An unknown route still gets a JSON body, with 404 in its code field.
            return obj("code", 404, "msg", "没有这个接口: " + String.join("/", segs));
        }
        // Refusals carry their own code. NumberFormatException can also come from i on non-numeric
        // text. Any other exception leaves this method.
        try {
            return route.apply(new Call(params, segs));
        } catch (Refusal r) {
            return obj("code", r.code, "msg", r.getMessage());
        } catch (IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            return obj("code", INVALID, "msg", "参数格式不正确: " + e.getMessage()); // a JSON field of the wrong shape
        }
    }

    // ---------------------------------------------------------------- accounts

    synchronized String smsCode(String mobile) {
        // The code last sent to a number, for the server's own use; null if none was sent or it
        // has been used.
        String[] sent = sms.get(mobile);
        return sent == null ? null : sent[0];
    }

    /**
     * Register codes go only to numbers without an account, and reset codes only to numbers with
     * one. The code is six digits, zero-padded (e.g. 42 gives "000042"); it replaces any earlier
     * code and is printed to standard output.
     */
    private JsonObject sendSms(Call c, String purpose) {
        String mobile = mobile(c, "mobileNumber");
        boolean exists = find(users, "mobilenumber", mobile) != null;
        check(!purpose.equals("register") || !exists, REGISTERED, "该手机号已注册");
        check(!purpose.equals("reset") || exists, NO_SUCH_MOBILE, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(mobile, new String[] {code, purpose, String.valueOf(System.currentTimeMillis())});
        System.out.println("SMS code for " + mobile + ": " + code);
        return ok("验证码已发送", null);
    }

    /**
     * The code must have been sent for the same purpose, so a reset code cannot register. A
     * successful check removes it, so it works once; a failed check leaves it for another try.
     */
    private void checkSms(String mobile, String purpose, String code) {
        String[] sent = sms.get(mobile);
        check(sent != null && sent[1].equals(purpose) && sent[0].equals(code)
                && System.currentTimeMillis() - Long.parseLong(sent[2]) <= SMS_VALID_MS, BAD_SMS, "验证码错误或已过期");
        sms.remove(mobile);
    }

    /**
     * Checks run in order: number free, invitation code known, then the SMS code. The code is
     * consumed only at that last step, so a refusal for an unknown invitation code leaves the SMS
     * code usable.
     */
    private JsonObject register(Call c) {
        String mobile = mobile(c, "account"), password = c.req("userPassword"), invitedBy = c.opt("invitationCode");
        check(find(users, "mobilenumber", mobile) == null, REGISTERED, "该手机号已注册");
        JsonObject inviter = invitedBy == null ? null : need(find(users, "invitationCode", invitedBy), NOT_FOUND, "邀请码不存在");
        checkSms(mobile, "register", c.req("mobileNumberCode"));
        String own;
        // Six upper-case hex characters taken from a random UUID, drawn again until no user has
        // them.
        do {
            own = UUID.randomUUID().toString().substring(0, 6).toUpperCase();
        } while (find(users, "invitationCode", own) != null);
        // The nickname is the seed default followed by the last four digits of the number
        // (substring(7) of 11 digits). The answer carries no appCode, so a new user still has to
        // log in.
        JsonObject u = obj("sysUserid", nextId("user"), "username", mobile, "mobilenumber", mobile, "sysRoleid", 2, "type", 1,
                "nickname", defaults().get("nickname").getAsString() + mobile.substring(7), "identity", c.opt("identity"),
                "registerTime", now(), "imAccount", mobile, "imPassword", UUID.randomUUID().toString().substring(0, 8),
                "invitationCode", own, "pushSoundSwitch", 1, "userStatus", 0, "status", 1,
                "_password", password, "_inviter", inviter == null ? null : uid(inviter));
        users.add(u);
        return ok("注册成功", obj("sysUser", userView(u, false)));
    }

    /**
     * Each login makes a fresh appCode and retires the previous one. Only the latest login stays
     * valid, and an older session gets EXPIRED from me.
     */
    private JsonObject login(Call c) {
        JsonObject u = need(find(users, "mobilenumber", c.req("account")), NO_SUCH_MOBILE, "该手机号未注册");
        check(c.req("userPassword").equals(s(u, "_password")), BAD_PASSWORD, "账号或密码错误");
        if (u.has("_appCode")) {
            retiredAppCodes.add(s(u, "_appCode"));
        }
        u.addProperty("_appCode", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("lastLoginTime", now());
        return ok("登录成功", obj("sysUser", userView(u, true)));
    }

    /**
     * The password is replaced without touching the current appCode, so an existing session stays
     * logged in.
     */
    private JsonObject resetPassword(Call c) {
        String mobile = mobile(c, "mobileNumber"), password = c.req("userPassword");
        JsonObject u = need(find(users, "mobilenumber", mobile), NO_SUCH_MOBILE, "该手机号未注册");
        checkSms(mobile, "reset", c.req("mobileNumberCode"));
        u.addProperty("_password", password);
        return ok("密码已重置", obj("sysUser", userView(u, false)));
    }

    /**
     * A new password needs originalPassword to match. Other fields change only when sent
     * non-blank, so this call can set them but not clear them.
     */
    private JsonObject updateUser(Call c) {
        JsonObject u = me(c);
        if (c.opt("userPassword") != null) {
            check(c.req("originalPassword").equals(s(u, "_password")), BAD_PASSWORD, "原密码错误");
            u.addProperty("_password", c.opt("userPassword"));
        }
        Stream.of("nickname", "headPortrait", "city", "address", "email", "identity", "falseDate", "falseEndDate",
                "falseCycle", "pregnantCycle", "dueCycle").filter(k -> c.opt(k) != null).forEach(k -> put(u, k, c.opt(k)));
        if (c.opt("pushSoundSwitch") != null) {
            u.addProperty("pushSoundSwitch", c.reqInt("pushSoundSwitch"));
        }
        // Any baby field edits a stage-3 baby: the one named by babyId, or else the current one.
        // With no such baby the call is refused NOT_FOUND, while the user fields set above stay
        // changed.
        if (Stream.of("name", "sex", "birthday", "gestation", "production").anyMatch(k -> c.opt(k) != null)) {
            fillStatusBaby(statusBaby(u, c.optInt("babyId")), c);
        }
        return ok("修改成功", obj("sysUser", userView(u, true)));
    }

    /** The user's stage-3 baby with that id, or (no id given, as the app sends) the current one. */
    private JsonObject statusBaby(JsonObject u, Integer babyId) {
        // Without babyId, the baby with currentState 1 is taken, else the one added last. With no
        // babies at all, the call is refused NOT_FOUND.
        List<JsonObject> mine = statusBabies.stream().filter(b -> i(b, "_owner") == uid(u)).toList();
        JsonObject b = babyId != null ? find(mine, "babyId", babyId) : mine.stream().filter(x -> i(x, "currentState") == 1)
                .findFirst().orElse(mine.isEmpty() ? null : mine.get(mine.size() - 1));
        return need(b, NOT_FOUND, "没有找到该宝宝");
    }

    /**
     * Only fields that are sent change. The birthday must be yyyy-MM-dd and is stored in that form
     * after passing through LocalDate.
     */
    private void fillStatusBaby(JsonObject b, Call c) {
        if (c.opt("name") != null) {
            b.addProperty("babyName", c.opt("name"));
        }
        if (c.opt("birthday") != null) {
            b.addProperty("babyBirthday", date(c.opt("birthday")).toString());
        }
        if (c.opt("sex") != null) {
            b.addProperty("babySex", c.reqInt("sex"));
        }
        if (c.opt("gestation") != null) {
            b.addProperty("gestation", c.opt("gestation")); // a String in BabyInfoItem
        }
        if (c.opt("production") != null) {
            b.addProperty("babyProduction", c.reqInt("production"));
        }
    }

    /**
     * Stage 1 needs falseDate and stage 2 needs dueCycle to be ISO dates; stage 3 needs a name and
     * birthday. The date() calls only refuse bad formats before anything is stored.
     */
    private JsonObject updateUserStatus(Call c) {
        JsonObject u = me(c);
        int status = c.reqInt("userStatus");
        switch (status) {
            case 1 -> {
                date(c.req("falseDate"));
                // put removes a key when opt gives null, so optional fields that are not sent are
                // cleared from the user.
                Stream.of("falseDate", "falseEndDate", "falseCycle").forEach(k -> put(u, k, c.opt(k)));
            }
            case 2 -> {
                date(c.req("dueCycle"));
                Stream.of("pregnantCycle", "dueCycle").forEach(k -> put(u, k, c.opt(k)));
            }
            case 3 -> {
                c.req("name");
                c.req("birthday");
                // Each stage-3 save adds a new baby and makes it the only current one.
                statusBabies.stream().filter(b -> i(b, "_owner") == uid(u)).forEach(b -> b.addProperty("currentState", 0));
                JsonObject b = obj("babyId", nextId("statusBaby"), "currentState", 1, "_owner", uid(u));
                fillStatusBaby(b, c);
                statusBabies.add(b);
            }
            default -> throw new Refusal(INVALID, "userStatus 只能是 1、2 或 3");
        }
        // The stage is recorded only after its fields were accepted.
        u.addProperty("userStatus", status);
        return ok("保存成功", null);
    }

    private JsonObject deleteUserStatus(Call c) {
        JsonObject u = me(c);
        // Stage 3 needs a babyId. The user's userStatus is left as it was.
        switch (c.reqInt("userStatus")) {
            case 1 -> Stream.of("falseDate", "falseEndDate", "falseCycle").forEach(u::remove);
            case 2 -> Stream.of("pregnantCycle", "dueCycle").forEach(u::remove);
            case 3 -> statusBabies.remove(statusBaby(u, c.reqInt("babyId")));
            default -> throw new Refusal(INVALID, "userStatus 只能是 1、2 或 3");
        }
        return ok("删除成功", null);
    }

    private JsonObject userInfo(Call c) {
        JsonObject me = me(c);
        // The userId parameter carries a mobile number. If it is absent or equal to the caller's
        // own number, the answer is about the caller.
        String mobile = c.opt("userId");
        JsonObject u = mobile == null || mobile.equals(s(me, "mobilenumber")) ? me
                : need(find(users, "mobilenumber", mobile), NO_SUCH_MOBILE, "该手机号未注册");
        JsonObject d = obj("user", userView(u, false), "baByArray",
                array(statusBabies.stream().filter(b -> i(b, "_owner") == uid(u)).map(Backend::pub)));
        if (u.has("falseDate")) {
            d.add("preparePregnant", pick(u, "falseDate", "falseEndDate", "falseCycle"));
        }
        if (u.has("dueCycle")) {
            d.add("isPregnant", obj("pregnantDycle", s(u, "pregnantCycle"), "dueCycle", s(u, "dueCycle")));
        }
        return ok(d);
    }

    private JsonObject bindInvitationCode(Call c) {
        // Each account can bind one inviter, never itself. A code given at registration already
        // counts as bound.
        JsonObject u = me(c), inviter = need(find(users, "invitationCode", c.req("invitationCode")), NOT_FOUND, "邀请码不存在");
        check(inviter != u, INVALID, "不能绑定自己的邀请码");
        check(!u.has("_inviter"), INVALID, "已经绑定过邀请码");
        u.addProperty("_inviter", uid(inviter));
        return ok("绑定成功", null);
    }

    // ---------------------------------------------------------------- device babies, members, devices

    private JsonObject addBaby(Call c) {
        JsonObject u = me(c);
        String name = c.req("nickName"), birthday = c.opt("birthday") == null ? null : date(c.opt("birthday")).toString();
        String number;
        // An eight-digit number from 10000000 to 99999999, drawn again until unused. It serves as
        // the baby's onlyMark until a bed is bound.
        do {
            number = String.valueOf(10_000_000 + random.nextInt(90_000_000));
        } while (find(babies, "_babyNo", number) != null);
        int id = nextId("baby");
        JsonObject b = obj("bBabyId", id, "onlyMark", number, "_babyNo", number, "nickName", name, "sex", c.optInt("sex"),
                "birthday", birthday, "manageId", uid(u), "thermometerRemindingSwitch", 0, "thermometerMinimum", 0,
                "thermometerMaximum", 0, "status", 1);
        babies.add(b);
        // The creator becomes manager and first member. The bed settings start as the seed
        // defaults, each stored as JSON text.
        members.add(newMember(id, uid(u)));
        JsonObject bed = new JsonObject();
        // Each value is the seed default written as JSON text, so deviceInfo sends strings that
        // hold JSON.
        BED_SETTINGS.forEach(k -> bed.addProperty(k, StubServer.GSON.toJson(defaults().get(k))));
        beds.put(id, bed);
        return ok("添加成功", obj("bBaby", pub(b)));
    }

    private JsonObject newMember(int babyId, int userId) {
        // Each member setting is the seed default written as JSON text, the form that updateBaby
        // stores and deviceInfo sends back.
        JsonObject m = obj("bMemberId", nextId("member"), "bBabyId", babyId, "sysUserId", userId);
        MEMBER_SETTINGS.forEach(k -> m.addProperty(k, StubServer.GSON.toJson(defaults().get(k))));
        return m;
    }

    private JsonObject member(JsonObject baby, int userId) {
        // Null when the user is not a member of the baby; callers use this for their membership
        // checks.
        return members.stream().filter(m -> i(m, "bBabyId") == i(baby, "bBabyId") && i(m, "sysUserId") == userId)
                .findFirst().orElse(null);
    }

    private JsonObject baby(Call c, JsonObject u, boolean admin) {
        // The baby must exist (NOT_FOUND) and the caller must be a member (FORBIDDEN); with admin
        // set, the caller must also be its manager (FORBIDDEN).
        JsonObject b = need(find(babies, "bBabyId", c.reqInt("bBabyId")), NOT_FOUND, "宝宝不存在");
        check(member(b, uid(u)) != null, FORBIDDEN, "您不是该宝宝的成员");
        check(!admin || i(b, "manageId") == uid(u), FORBIDDEN, "只有宝宝的管理员可以这样做");
        return b;
    }

    /** UserBabyItem: the babies the user belongs to. */
    private JsonObject babyList(JsonObject u) {
        // Only babies the user is a member of, each cut to id, nickname and manager.
        return obj("bBabyList", array(babies.stream().filter(b -> member(b, uid(u)) != null).map(b -> obj("bBabyId",
                i(b, "bBabyId"), "nickName", s(b, "nickName"), "manageId", i(b, "manageId"))))); // currentState: the phone marks the baby it shows
    }

    private JsonObject updateBaby(Call c) {
        // Any member may update. Each setting lands where it is kept: nickname and thermometer
        // limits on the baby, bed settings once per baby, member settings on the caller's own
        // membership.
        JsonObject u = me(c), b = baby(c, u, false), m = member(b, uid(u)), bed = beds.get(i(b, "bBabyId"));
        boolean any = c.opt("nickName") != null;
        if (any) {
            b.addProperty("nickName", c.opt("nickName"));
        }
        // The limits come as a pair: sending either one requires both, and setting them turns the
        // reminder on.
        if (c.opt("thermometerMaximum") != null || c.opt("thermometerMinimum") != null) {
            b.addProperty("thermometerMaximum", parse("thermometerMaximum", c.req("thermometerMaximum"), Float::parseFloat));
            b.addProperty("thermometerMinimum", parse("thermometerMinimum", c.req("thermometerMinimum"), Float::parseFloat));
            b.addProperty("thermometerRemindingSwitch", 1);
            any = true;
        }
        for (String k : BED_SETTINGS) {
            if (c.opt(k) != null) {
                bed.addProperty(k, json(c, k, !k.equals("tableSetting")));
                any = true;
            }
        }
        for (String k : MEMBER_SETTINGS) {
            if (c.opt(k) != null) {
                m.addProperty(k, json(c, k, true));
                any = true;
            }
        }
        if (!any) {
            b.addProperty("thermometerRemindingSwitch", 0); // the thermometer screen turns its reminder off by sending no limits
        }
        return ok("修改成功", babyList(u));
    }

    private JsonObject changeAdmin(Call c) {
        JsonObject u = me(c), b = baby(c, u, true);
        int next = c.reqInt("newManageId");
        // The new manager must already be a member; the old manager stays a member.
        check(member(b, next) != null, NOT_FOUND, "该用户不是宝宝的成员");
        b.addProperty("manageId", next);
        // The message names the new manager by nickname, and the answer is the caller's updated
        // baby list.
        return ok("管理员已转给" + s(find(users, "sysUserid", next), "nickname"), babyList(u));
    }

    private JsonObject userByMobile(Call c) {
        JsonObject t = need(find(users, "mobilenumber", mobile(c, "mobileNumber")), NO_SUCH_MOBILE, "该手机号还没有注册，可以分享邀请给TA");
        // An unknown bBabyId skips the membership check rather than refusing.
        JsonObject b = c.opt("bBabyId") == null ? null : find(babies, "bBabyId", c.reqInt("bBabyId"));
        check(b == null || member(b, uid(t)) == null, INVALID, "该用户已经是宝宝的成员");
        return ok(obj("sysUser", userView(t, false)));
    }

    private JsonObject addMember(Call c) {
        JsonObject u = me(c), b = baby(c, u, true);
        // Only the manager adds members. memberId is a user id; that user must exist and not be a
        // member yet.
        int id = c.reqInt("memberId");
        check(find(users, "sysUserid", id) != null, NOT_FOUND, "用户不存在");
        check(member(b, id) == null, INVALID, "该用户已经是宝宝的成员");
        members.add(newMember(i(b, "bBabyId"), id));
        return ok("添加成员成功", babyList(u));
    }

    private JsonObject leaveBaby(Call c) {
        JsonObject u = me(c), b = baby(c, u, false);
        // The manager cannot leave and must hand over or delete the baby first.
        check(i(b, "manageId") != uid(u), INVALID, "管理员不能退出，请先转让管理员或删除宝宝");
        members.remove(member(b, uid(u)));
        return ok("已删除该宝宝", babyList(u));
    }

    private JsonObject deleteBaby(Call c) {
        JsonObject u = me(c), b = baby(c, u, true);
        // Everything keyed to the baby goes: bed settings, memberships, devices, album items and
        // health days. The "id|" prefix keeps baby 1 from matching the days of baby 12. Forum
        // posts and notices stay.
        int id = i(b, "bBabyId");
        babies.remove(b);
        beds.remove(id);
        members.removeIf(x -> i(x, "bBabyId") == id);
        devices.removeIf(x -> i(x, "_bBabyId") == id);
        media.removeIf(x -> i(x, "bBabyId") == id);
        Stream.of(heart, temperature, wet).forEach(h -> h.keySet().removeIf(k -> k.startsWith(id + "|")));
        return ok("宝宝已删除", babyList(u));
    }

    private JsonObject deleteMember(Call c) {
        JsonObject u = me(c), b = baby(c, u, true);
        int id = c.reqInt("deleteUserId");
        check(id != i(b, "manageId"), INVALID, "不能删除管理员");
        // remove(null) returns false when the user is not a member, which gives NOT_FOUND.
        check(members.remove(member(b, id)), NOT_FOUND, "该用户不是宝宝的成员");
        return ok("成员已删除", babyList(u));
    }

    private JsonObject device(int babyId, int kind) {
        // The first device of that kind bound to the baby, or null.
        return devices.stream().filter(d -> i(d, "_bBabyId") == babyId && i(d, "eTypeId") == kind).findFirst().orElse(null);
    }

    private JsonObject deviceInfo(Call c) {
        JsonObject u = me(c), b = baby(c, u, false);
        int id = i(b, "bBabyId");
        JsonObject d = obj("bBaby", pub(b), "sysUser", userView(u, false), "bBabyBed", beds.get(id),
                "bMember", member(b, uid(u)), "sysUserList", array(members.stream().filter(m -> i(m, "bBabyId") == id)
                        .map(m -> find(users, "sysUserid", i(m, "sysUserId"))).filter(Objects::nonNull).map(x -> userView(x, false))));
        // A kind with no bound device leaves its key out of the answer, since put removes a null.
        for (int kind = 1; kind <= 4; kind++) {
            JsonObject device = device(id, kind);
            put(d, DEVICE[kind], device == null ? null : pub(device));
        }
        return ok(d);
    }

    private JsonObject addDevice(Call c) {
        JsonObject u = me(c), b = baby(c, u, true);
        int id = i(b, "bBabyId"), kind = Objects.requireNonNullElse(c.optInt("eTypeId"), 1); // the bed is added without eTypeId
        check(kind >= 1 && kind <= 4, INVALID, "eTypeId 只能是 1 到 4");
        // The device's mark is onlyMark, else macAddress; one of the two must be sent.
        String mac = c.opt("macAddress"), mark = need(c.opt("onlyMark") != null ? c.opt("onlyMark") : mac, MISSING, "缺少参数: onlyMark");
        // A device of a given kind and mark may belong to one baby only. Binding another of the
        // same kind to this baby replaces its old one.
        check(devices.stream().noneMatch(d -> i(d, "eTypeId") == kind && mark.equals(s(d, "onlyMark")) && i(d, "_bBabyId") != id),
                INVALID, "该设备已绑定其他宝宝");
        devices.removeIf(d -> i(d, "_bBabyId") == id && i(d, "eTypeId") == kind);
        JsonObject d = obj(DEVICE[kind] + "Id", nextId("device"), "eTypeId", kind, "onlyMark", mark, "macAddress", mac, "_bBabyId", id);
        // The bed uses its mark as serial number and becomes the baby's onlyMark. Other devices
        // start at the seed firmware edition, and only kinds 3 and 4 (thermometer, wet instrument)
        // get a uniqueNumber.
        if (kind == 1) {
            d.addProperty("serialNumber", mark);
            d.addProperty("activationState", 1);
            b.addProperty("onlyMark", mark); // the bed's QR code: the peer id the app reaches through BBaby.onlyMark
        } else {
            d.addProperty("firmwareEdition", defaults().get("firmwareEdition").getAsString());
            put(d, "uniqueNumber", kind > 2 ? mark : null);
        }
        devices.add(d);
        return ok("设备绑定成功", null);
    }

    private JsonObject removeDevice(Call c) {
        JsonObject u = me(c), b = baby(c, u, true);
        int id = i(b, "bBabyId"), kind = c.reqInt("eTypeId");
        check(devices.removeIf(d -> i(d, "_bBabyId") == id && i(d, "eTypeId") == kind), NOT_FOUND, "该宝宝没有绑定这种设备");
        if (kind == 1) {
            // Removing the bed gives the baby back its own number as onlyMark.
            b.addProperty("onlyMark", s(b, "_babyNo"));
        }
        if (kind > 1) { // the dialog tells the admin that the device's data goes with it
            (kind == 2 ? heart : kind == 3 ? temperature : wet).keySet().removeIf(k -> k.startsWith(id + "|"));
        }
        return ok("设备已删除", babyList(u));
    }

    private JsonObject updateFirmware(Call c) {
        // No login or membership is asked for here. The edition must parse as a float but is
        // stored as the text sent, on the first device with that kind and mark.
        int kind = c.reqInt("eTypeId");
        String mark = c.req("onlyMark"), edition = c.req("firmwareEdition");
        parse("firmwareEdition", edition, Float::parseFloat);
        need(devices.stream().filter(x -> i(x, "eTypeId") == kind && mark.equals(s(x, "onlyMark"))).findFirst().orElse(null),
                NOT_FOUND, "设备不存在").addProperty("firmwareEdition", edition);
        return ok("固件版本已更新", null);
    }

    // ---------------------------------------------------------------- forum

    private JsonObject post(int id) {
        return need(find(posts, "bbsPostid", id), NOT_FOUND, "帖子不存在");
    }

    private JsonObject comment(Call c) { // the app spells the id bbsCommentid in queries and bbsCommentId in replies
        // bbsCommentid wins when both spellings are sent.
        String id = c.opt("bbsCommentid") != null ? c.opt("bbsCommentid") : c.req("bbsCommentId");
        return need(find(comments, "bbsCommentid", toInt("bbsCommentId", id)), NOT_FOUND, "评论不存在");
    }

    private JsonObject postView(JsonObject p, JsonObject viewer) {
        // The comment count and the viewer's collection flag (0 for guests) are worked out at each
        // view. The nickname comes from the author's current record when that user exists;
        // otherwise the one stored with the post stays.
        JsonObject v = pub(p);
        int id = i(p, "bbsPostid");
        v.addProperty("bbsCommentCount", comments.stream().filter(x -> i(x, "bbsPostId") == id).count());
        v.addProperty("bbsCollection", viewer != null && collections.contains(uid(viewer) + "/" + id) ? 1 : 0);
        JsonObject author = find(users, "sysUserid", i(p, "sysUserid"));
        if (author != null) {
            v.addProperty("nickName", s(author, "nickname"));
        }
        return v;
    }

    /** Adds the nickname (and head picture) of the user whose id is under idKey. */
    private JsonObject withAuthor(JsonObject v, String idKey, String nameKey, String pictureKey) {
        // An unknown user id removes the name (and picture) keys rather than leaving stale values.
        JsonObject a = find(users, "sysUserid", i(v, idKey));
        put(v, nameKey, a == null ? null : s(a, "nickname"));
        if (pictureKey != null) {
            put(v, pictureKey, a == null ? null : s(a, "headPortrait"));
        }
        return v;
    }

    private JsonObject commentView(JsonObject x) {
        JsonObject v = withAuthor(pub(x), "userId", "nickName", "headPortrait");
        v.addProperty("replyCount", replies.stream().filter(r -> i(r, "bbsCommentid") == i(x, "bbsCommentid")).count());
        return v;
    }

    private JsonObject replyView(JsonObject x) {
        // Adds the replier's name and picture, plus the name of the user replied to.
        return withAuthor(withAuthor(pub(x), "userId", "nickName", "headPortrait"), "beReplyUserid", "beReplyNickName", null);
    }

    private JsonObject queryPosts(Call c) { // bbsType 0 news, 1 recommended (per userStatus), 101 community
        JsonObject viewer = viewer(c);
        String type = c.opt("bbsType"), status = c.opt("userStatus");
        // Both filters compare as text and are skipped when not sent. Posts sort by updateTime,
        // then id, both descending, because reversed() turns the whole chain round; yyyy-MM-dd
        // HH:mm:ss text sorts in time order.
        return ok(page(c, posts.stream()
                .filter(p -> (type == null || type.equals(s(p, "_bbsType"))) && (status == null || status.equals(s(p, "_userStatus"))))
                .sorted(Comparator.comparing((JsonObject p) -> s(p, "updateTime")).thenComparing(p -> i(p, "bbsPostid")).reversed())
                .map(p -> postView(p, viewer))));
    }

    private JsonObject addPost(Call c) {
        JsonObject u = me(c);
        String title = c.req("title"), content = c.req("content");
        // pictureUrl must be a JSON array when sent. Without coverPictureUrl the first picture
        // becomes the cover, and with no pictures there is no cover. Posts default to bbsType 101.
        JsonElement pictures = Objects.requireNonNullElse(jsonTree(c, "pictureUrl"), new JsonArray());
        check(pictures.isJsonArray(), INVALID, "pictureUrl 应为 JSON 数组");
        String cover = c.opt("coverPictureUrl") != null || pictures.getAsJsonArray().isEmpty() ? c.opt("coverPictureUrl")
                : pictures.getAsJsonArray().get(0).getAsString();
        JsonObject p = obj("bbsPostid", nextId("post"), "sysUserid", uid(u), "nickName", s(u, "nickname"), "title", title,
                "content", content, "coverPictureUrl", cover, "pictureUrl", pictures, "browseNumber", 0, "updateTime", now(),
                "_bbsType", Objects.toString(c.opt("bbsType"), "101"), "_userStatus", c.opt("userStatus"));
        posts.add(p);
        return ok("发帖成功", postView(p, u));
    }

    private JsonObject addComment(Call c) { // answered as a BBSCommentListItem at the top level
        JsonObject u = me(c), p = post(c.reqInt("bbsPostId"));
        String content = c.req("content");
        JsonObject x = obj("bbsCommentid", nextId("comment"), "bbsPostId", i(p, "bbsPostid"), "userId", uid(u),
                "content", content, "addTime", now());
        comments.add(x);
        JsonObject r = commentView(x);
        put(r, "code", 0);
        put(r, "msg", "评论成功");
        return r;
    }

    private JsonObject addReply(Call c) { // beReplyUserid absent or 0: a reply to the comment's author
        JsonObject u = me(c), parent = comment(c);
        String content = c.req("content");
        // e.g. beReplyUserid 0 on a comment by user 5 stores 5. The reply also keeps the comment's
        // post id, which commentedPosts uses.
        int to = Objects.requireNonNullElse(c.optInt("beReplyUserid"), 0);
        JsonObject x = obj("bbsReplyid", nextId("reply"), "bbsCommentid", i(parent, "bbsCommentid"), "bbsPostId",
                i(parent, "bbsPostId"), "userId", uid(u), "beReplyUserid", to == 0 ? i(parent, "userId") : to,
                "content", content, "addTime", now());
        replies.add(x);
        JsonObject r = replyView(x);
        put(r, "code", 0);
        put(r, "msg", "回复成功");
        return r;
    }

    private JsonObject collect(Call c) {
        String key = uid(me(c)) + "/" + i(post(c.reqInt("bbsPostId")), "bbsPostid");
        // Only collectionStatus "0" removes; any other value, or none, adds. Both are no-ops when
        // the post is already in that state.
        if ("0".equals(c.opt("collectionStatus"))) {
            collections.remove(key);
            return ok("已取消收藏", null);
        }
        collections.add(key);
        return ok("收藏成功", null);
    }

    /** Posts the user commented on or replied in, or where someone replied to the user. */
    private JsonObject commentedPosts(Call c) {
        JsonObject u = me(c);
        int me = uid(u);
        // Each post appears once however many matches it has; the list is newest post first and
        // paged.
        Set<Integer> ids = Stream.concat(comments.stream().filter(x -> i(x, "userId") == me),
                replies.stream().filter(x -> i(x, "userId") == me || i(x, "beReplyUserid") == me))
                .map(x -> i(x, "bbsPostId")).collect(Collectors.toSet());
        return ok(obj("bbsPostList", page(c, posts.stream().filter(p -> ids.contains(i(p, "bbsPostid")))
                .sorted(newest("bbsPostid")).map(p -> postView(p, u)))));
    }

    /** The post page the app shows in its WebView (communityText.html?bbsPostId=..), null if no such post. */
    synchronized String postPage(String id) {
        // Only all-digit ids are looked up, so anything else gives null without a search.
        JsonObject p = id == null || !id.matches("\\d+") ? null : find(posts, "bbsPostid", id);
        if (p == null) {
            return null;
        }
        // Title and content pass through Oss.escape before going into the page.
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
                .append(Oss.escape(s(p, "title"))).append("</title></head><body><h2>").append(Oss.escape(s(p, "title")))
                .append("</h2><p>").append(Oss.escape(s(p, "content"))).append("</p>");
        for (JsonElement e : p.getAsJsonArray("pictureUrl")) { // storage URLs made relative to this server
            // The bucket name before the storage host becomes the first path segment; e.g. a host
            // beginning "pics." with key a.jpg gives /pics/a.jpg.
            String src = e.getAsString().replaceFirst("^https?://([^./]+)\\.oss-cn-shenzhen\\.aliyuncs\\.com/", "/$1/");
            html.append("<img style=\"max-width:100%\" src=\"").append(Oss.escape(src)).append("\">");
        }
        return html.append("</body></html>").toString();
    }

    /** A static page of the web site (seed "pages": file name -> HTML, e.g. the user agreement), null if none. */
    String page(String name) {
        JsonObject pages = seed.getAsJsonObject("pages");
        // Also null when the seed has no "pages" object.
        return pages != null && pages.has(name) ? pages.get(name).getAsString() : null;
    }

    // ---------------------------------------------------------------- reminders, alerts, album, health

    private JsonObject dailyReminder(Call c) {
        // The unit depends on which date is sent: falseDate wins over dueCycle, which wins over
        // birthday.
        LocalDate today = LocalDate.now();
        int status;
        long unit;
        if (c.opt("falseDate") != null) {
            status = 1; // day of the menstrual cycle
            int cycle = Objects.requireNonNullElse(c.optInt("falseCycle"), 28);
            // Day of the cycle, 1-based. 30 days after falseDate with a 28-day cycle gives 30 mod
            // 28 + 1 = 3. floorMod keeps a future date in range: one day ahead gives 28. A cycle
            // of 0 or less counts as 28.
            unit = Math.floorMod(ChronoUnit.DAYS.between(date(c.opt("falseDate")), today), cycle > 0 ? cycle : 28) + 1;
        } else if (c.opt("dueCycle") != null) {
            status = 2; // week of pregnancy
            // Week of pregnancy, counted from 280 days before the due date. With 140 days to go,
            // (280 - 140) / 7 + 1 = 21. The result is never below 1.
            unit = Math.max(1, (280 - ChronoUnit.DAYS.between(today, date(c.opt("dueCycle")))) / 7 + 1);
        } else {
            status = 3; // age in months
            // Whole months since birth, never negative.
            unit = Math.max(0, ChronoUnit.MONTHS.between(date(c.req("birthday")), today));
        }
        List<JsonObject> tips = seedList("reminders").stream().filter(r -> i(r, "_status") == status).toList();
        check(!tips.isEmpty(), NOT_FOUND, "暂无提醒");
        // Answers the seed reminder whose _from to _to range holds the unit. Outside all ranges,
        // the first is used when the unit is below the first's _from, else the last, which needs
        // the seed to list them in rising order.
        return ok(pub(tips.stream().filter(r -> i(r, "_from") <= unit && unit <= i(r, "_to")).findFirst()
                .orElse(tips.get(unit < i(tips.get(0), "_from") ? 0 : tips.size() - 1))));
    }

    /** A device alert: noted as a message for every member of the baby and queued for their push ids. */
    private JsonObject alert(Call c) {
        JsonObject payload = need(jsonTree(c, "dataSource"), MISSING, "缺少参数: dataSource").getAsJsonObject();
        // The payload's babyId picks the baby, and babyName is added before the payload is queued.
        JsonObject b = need(find(babies, "bBabyId", i(payload, "babyId")), NOT_FOUND, "宝宝不存在");
        payload.addProperty("babyName", s(b, "nickName"));
        // bodyInfo is taken when present, else baby. The action's text comes from the seed alerts,
        // or is the action itself when the seed has none for it.
        JsonObject part = payload.has("bodyInfo") ? payload.getAsJsonObject("bodyInfo") : payload.getAsJsonObject("baby");
        JsonObject alerts = seed.getAsJsonObject("alerts"), texts = alerts.getAsJsonObject("actions");
        String action = Objects.toString(s(part, "action"), "");
        for (JsonObject m : members.stream().filter(m -> i(m, "bBabyId") == i(b, "bBabyId")).toList()) {
            // One notice per member of the baby, each with its own id and owned by that member's
            // user id.
            notices.add(obj("_id", nextId("notice"), "_owner", i(m, "sysUserId"), "title", s(alerts, "title"), "content",
                    "宝宝" + s(b, "nickName") + (texts.has(action) ? s(texts, action) : action), "messagePushTime", now()));
            String cId = s(find(users, "sysUserid", i(m, "sysUserId")), "_cId");
            // Members without a push client id still get the notice, but nothing is queued for
            // them.
            if (cId != null) {
                pushes.computeIfAbsent(cId, k -> new ArrayList<>()).add(StubServer.GSON.toJson(payload));
            }
        }
        return ok("已通知宝宝的成员", null);
    }

    private static String mediaType(Call c) { // the app sends "pictrue" when deleting pictures
        String type = c.req("methods").equals("pictrue") ? "picture" : c.req("methods");
        check(MEDIA_ID.containsKey(type), INVALID, "methods 只能是 picture、video 或 audio");
        return type;
    }

    private JsonObject addMedia(Call c) {
        String type = mediaType(c);
        // Items are stored one by one, so a later item naming an unknown baby is refused after
        // earlier ones were already added. An item's thumbnail is stored as thumbnailUrl.
        for (JsonElement e : need(jsonTree(c, "dataList"), MISSING, "缺少参数: dataList").getAsJsonArray()) {
            JsonObject x = e.getAsJsonObject();
            check(find(babies, "bBabyId", i(x, "bBabyId")) != null, NOT_FOUND, "宝宝不存在");
            media.add(obj(MEDIA_ID.get(type), nextId("media"), "bBabyId", i(x, "bBabyId"), "name", s(x, "name"),
                    "url", s(x, "url"), "thumbnailUrl", s(x, "thumbnail"), "size", x.get("size"), "addTime", now(),
                    "selfMotion", 0, "actionClassId", 0, "_type", type));
        }
        return ok("上传成功", null);
    }

    /** Reads the day file the app put into storage (prefix + date + "_" + bBabyId + ".txt"), one record a line. */
    private JsonObject importFile(Call c, String prefix, Map<String, List<JsonObject>> into, int fields,
                                  Function<String[], JsonObject> row) {
        int baby = c.reqInt("bBabyId");
        LocalDate date = date(c.req("date"));
        // e.g. the heart-rate file for baby 7 has the key "bh_" followed by the ISO date and
        // "_7.txt".
        String key = prefix + date + "_" + baby + ".txt";
        byte[] file = need(oss.findAny(key), NOT_FOUND, "没有找到上传的数据文件 " + key);
        List<JsonObject> rows = new ArrayList<>();
        // Lines are split on "\n" and trimmed, so files with "\r\n" endings still parse. Fields
        // are split on single spaces, so two spaces in a row change a line's field count and it is
        // skipped.
        for (String line : new String(file, StandardCharsets.UTF_8).split("\n")) {
            String[] f = line.trim().split(" ");
            // Lines without exactly the given field count, or not starting with an HH:mm:ss time,
            // are skipped; e.g. a header or a blank line.
            if (f.length == fields && f[0].matches("\\d\\d:\\d\\d:\\d\\d")) {
                rows.add(row.apply(f));
                put(rows.get(rows.size() - 1), "date", date.toString());
            }
        }
        // Sorted on the time text, which orders correctly for HH:mm:ss. A re-import of the same
        // day replaces the earlier list.
        rows.sort(Comparator.comparing(r -> s(r, "addTime")));
        into.put(baby + "|" + date, rows);
        return ok("已导入 " + rows.size() + " 条记录", null);
    }

    private List<JsonObject> day(Call c, Map<String, List<JsonObject>> data) {
        // A day with no imported data gives an empty list rather than a refusal.
        return data.getOrDefault(c.reqInt("bBabyId") + "|" + date(c.req("date")), List.of());
    }

    /** Runs {s: sleep status, n: seconds} over the day: a reading's status lasts until the next reading, no reading is 0. */
    private static JsonArray sleep(List<JsonObject> records) {
        JsonArray runs = new JsonArray();
        // e.g. readings at 01:00:00 with status 2 and at 03:00:00 with status 0 give the runs {0,
        // 3600}, {2, 7200}, {0, 75600}. Empty input gives an empty array.
        int from = 0, status = 0;
        for (JsonObject r : records) {
            // t is seconds since midnight, e.g. 01:00:00 gives 3600; importFile keeps only lines
            // whose time has this form.
            int t = LocalTime.parse(s(r, "addTime")).toSecondOfDay();
            addRun(runs, status, t - from);
            from = t;
            status = i(r, "status");
        }
        if (!records.isEmpty()) {
            // The closing run reaches midnight, at 86400 seconds.
            addRun(runs, 0, 86_400 - from);
        }
        return runs;
    }

    private static void addRun(JsonArray runs, int status, int seconds) {
        JsonObject last = runs.isEmpty() ? null : runs.get(runs.size() - 1).getAsJsonObject();
        // A run of zero length, such as from two readings in the same second, is dropped. A run
        // with the same status as the previous one extends it.
        if (seconds > 0 && last != null && i(last, "s") == status) {
            last.addProperty("n", i(last, "n") + seconds);
        } else if (seconds > 0) {
            runs.add(obj("s", status, "n", seconds));
        }
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject me(Call c) {
        // No appCode gives NO_LOGIN. A code replaced by a later login gives EXPIRED. Any other
        // unknown code gives NO_LOGIN.
        String code = need(c.opt("appCode"), NO_LOGIN, "请先登录");
        JsonObject u = find(users, "_appCode", code);
        check(u != null || !retiredAppCodes.contains(code), EXPIRED, "登录已过期，请重新登录");
        return need(u, NO_LOGIN, "登录信息无效，请重新登录");
    }

    /** The caller of a call guests may make too: null for a guest (or an appCode no longer valid). */
    private JsonObject viewer(Call c) {
        return c.opt("appCode") == null ? null : find(users, "_appCode", c.opt("appCode"));
    }

    private static JsonObject userView(JsonObject u, boolean own) {
        // pub leaves out the password and the other '_' keys. The appCode goes only into the
        // user's own view.
        JsonObject v = pub(u);
        put(v, "appCode", own ? s(u, "_appCode") : null);
        return v;
    }

    private static int uid(JsonObject u) {
        return i(u, "sysUserid");
    }

    private static String mobile(Call c, String key) {
        // Eleven digits starting with 1.
        String m = c.req(key);
        check(m.matches("1\\d{10}"), INVALID, "手机号格式不正确");
        return m;
    }

    private int nextId(String kind) {
        // merge stores the raised count and returns it.
        return ids.merge(kind, 1, Integer::sum);
    }

    private static String now() {
        // This text form sorts in time order as a string, which queryPosts relies on.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static LocalDate date(String v) {
        // Accepts ISO yyyy-MM-dd only; anything else is refused INVALID under the key "date".
        return parse("date", v, LocalDate::parse);
    }

    static int toInt(String k, String v) {
        return parse(k, v, Integer::parseInt);
    }

    static <T> T parse(String k, String v, Function<String, T> parser) {
        // The value is trimmed first. Any runtime failure, including a null value, becomes an
        // INVALID refusal naming the key and value.
        try {
            return parser.apply(v.trim());
        } catch (RuntimeException e) {
            throw new Refusal(INVALID, "参数格式不正确: " + k + "=" + v);
        }
    }

    static <T> T need(T value, int code, String msg) {
        check(value != null, code, msg);
        return value;
    }

    static void check(boolean ok, int code, String msg) {
        if (!ok) {
            throw new Refusal(code, msg);
        }
    }

    /** A JSON-valued form field, parsed (null when absent). */
    private static JsonElement jsonTree(Call c, String k) {
        try {
            // Malformed JSON becomes an INVALID refusal naming the field.
            return c.opt(k) == null ? null : JsonParser.parseString(c.opt(k));
        } catch (JsonParseException e) {
            throw new Refusal(INVALID, k + " 不是合法的 JSON");
        }
    }

    /** A JSON-valued form field kept verbatim, once checked to be an array (or else an object). */
    private static String json(Call c, String k, boolean array) {
        JsonElement e = jsonTree(c, k);
        // The text is parsed only to check its shape; what is returned is the field's original
        // string.
        check(e != null && (array ? e.isJsonArray() : e.isJsonObject()), INVALID, k + " 的 JSON 格式不正确");
        return c.opt(k);
    }

    private JsonObject defaults() {
        // Holds the nickname prefix, the firmware edition and the starting settings used by the
        // calls above.
        return seed.getAsJsonObject("defaults");
    }

    private List<JsonObject> seedList(String kind) {
        return list(seed.get(kind));
    }

    private JsonObject foods(Predicate<JsonObject> which) {
        // Search and type lists show each food cut to these fields. The single-food call sends the
        // whole record without its '_' keys.
        return obj("sysCanNotEatList", array(seedList("foods").stream().filter(which).map(x -> pick(x,
                "sysCanNotEatid", "coverUrl", "name", "pregnant", "theMonth", "lactation", "complementary"))));
    }

    private static List<JsonObject> list(JsonElement a) {
        // A missing or non-array value gives an empty list; an element that is not an object
        // throws.
        List<JsonObject> l = new ArrayList<>();
        if (a != null && a.isJsonArray()) {
            a.getAsJsonArray().forEach(e -> l.add(e.getAsJsonObject()));
        }
        return l;
    }

    private static JsonObject find(Collection<JsonObject> in, String key, Object value) {
        // Compares as text, so an int 5 and the string "5" both match a stored 5. A record without
        // the key never matches.
        String v = String.valueOf(value);
        return in.stream().filter(o -> v.equals(s(o, key))).findFirst().orElse(null);
    }

    private static Comparator<JsonObject> newest(String idKey) {
        // Highest id first; a missing id counts as 0 and goes last.
        return Comparator.comparingInt((JsonObject o) -> i(o, idKey)).reversed();
    }

    /** Page pageNo (1-based) of pageSize items (default 10); everything when no pageNo is sent. */
    private static JsonArray page(Call c, Stream<JsonObject> items) {
        // e.g. pageNo 3 with no pageSize skips 20 items and sends the next 10. A pageNo of 0 or
        // below is taken as 1.
        Integer no = c.optInt("pageNo"), size = c.optInt("pageSize");
        int n = size == null || size <= 0 ? 10 : size;
        return array(no == null ? items : items.skip((long) (Math.max(no, 1) - 1) * n).limit(n));
    }

    private static JsonArray array(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static JsonObject ok(Object data) {
        return ok("查询成功", data);
    }

    static JsonObject ok(String msg, Object data) {
        // A null data leaves the key out, since put drops nulls.
        return obj("code", 0, "msg", msg, "data", data);
    }

    static JsonObject obj(Object... kv) {
        // Arguments alternate key and value; a null value leaves its key out.
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            put(o, (String) kv[k], kv[k + 1]);
        }
        return o;
    }

    /** Sets o[k] to a copy of v (a JsonElement or any value gson can write); null removes the key. */
    static void put(JsonObject o, String k, Object v) {
        if (v == null || v instanceof JsonNull) {
            o.remove(k);
        } else {
            // Elements are deep-copied, so later changes to a stored record do not reach an answer
            // already built. Other values, such as numbers, strings or the parameter map, go
            // through StubServer.GSON.
            o.add(k, v instanceof JsonElement e ? e.deepCopy() : StubServer.GSON.toJsonTree(v));
        }
    }

    /** A copy without the server's own keys (those beginning with '_'). */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        // Only top-level keys are filtered; '_' keys nested inside values are copied as they are.
        o.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> c.add(e.getKey(), e.getValue().deepCopy()));
        return c;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        // Keys the object lacks are left out.
        Stream.of(keys).filter(o::has).forEach(k -> c.add(k, o.get(k).deepCopy()));
        return c;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        // A JSON object under the key makes getAsString throw, which call turns into INVALID.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        // Unlike s, o must not be null. A missing or non-primitive value gives 0, and text that is
        // not a number throws NumberFormatException, which call turns into INVALID.
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? 0 : e.getAsInt();
    }
}
