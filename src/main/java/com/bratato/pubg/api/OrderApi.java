/*
 * Wraps the app's order, car, message and live-stream HTTP endpoints behind one lazily created
 * singleton that keeps a Context. Each public method packs its arguments into an HttpParams map
 * under fixed keys and sends it by GET or POST through DataServiceHelper to a relative path. It
 * passes along an anonymous ResponseHandler built around the caller's RequestCallBack. That
 * handler's parseData override turns the response text into the callback's type: a Gson-parsed
 * Server, WaitCarBean or GameOrderRows, or the unchanged string. init must run before getInstance,
 * and no method returns a value, so results reach callers only through the callback.
 */
package com.bratato.pubg.api;

import android.content.Context;

import com.bratato.common.util.GsonHelper;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.callback.ResponseHandler;
import com.bratato.componentservice.data.model.HttpParams;
import com.bratato.pubg.mode.Server;
import com.bratato.pubg.order.bean.GameOrderRows;
import com.bratato.pubg.order.bean.WaitCarBean;

public class OrderApi {
    /**
     * Set only inside init, on its first call; nothing here clears or replaces it afterwards.
     */
    private static OrderApi instance;
    private final String tag = "OrderApi";
    /**
     * Handed to every DataServiceHelper call, so all requests use whatever Context the first init
     * call supplied.
     */
    private Context context;

    /**
     * Private so that init is the only way to build an instance.
     */
    private OrderApi(Context context) {
        this.context = context;
    }

    /**
     * Creates the singleton only when none exists yet. A later call returns the existing object
     * and ignores its own context argument, so the first caller's Context stays in use.
     */
    public static OrderApi init(Context context) {
        if (instance == null) {
            instance = new OrderApi(context);
        }
        return instance;
    }

    /**
     * Never creates an instance itself. Calling it before init throws NullPointerException with a
     * message, instead of returning null.
     */
    public static OrderApi getInstance() {
        if (instance == null) {
            throw new NullPointerException("未在Application初始化");
        }
        return instance;
    }

    /**
     * Sends game_id as a GET parameter and delivers the whole response body, deserialized as a
     * Server, to the callback.
     */
    public void getServers(String game_id, RequestCallBack<Server> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("game_id", game_id);

        // The handler is built with the caller's callback. parseData is the only hook overridden
        // here, and the parse helper below is reached only through it.
        DataServiceHelper.get(context, "api/v1/game/servers", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseServer(data);
            }

            public Server parseServer(String data) {
                // The entire data string is mapped onto Server; the same two-step parseData to
                // parseServer pattern repeats in every Server-typed method below.
                Server server = GsonHelper.getInstance().fromJson(data, Server.class);
                return server;
            }
        });
    }

    /**
     * Posts all seven strings under keys matching the parameter names. The reply is parsed as
     * Server, exactly as in getServers.
     */
    public void createOrder(String server_id, String server_name, String seats,
                            String game_duration, String title, String requirement
            , String anchor_id, RequestCallBack<Server> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("server_id", server_id);
        params.put("server_name", server_name);
        params.put("seats", seats);
        params.put("game_duration", game_duration);
        params.put("title", title);
        params.put("requirement", requirement);
        params.put("anchor_id", anchor_id);
        DataServiceHelper.post(context, "api/v1/player/order/create", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseServer(data);
            }

            public Server parseServer(String data) {
                Server server = GsonHelper.getInstance().fromJson(data, Server.class);
                return server;
            }
        });
    }

    /**
     * The parameter is named duration but is sent under the key game_duration, the same key
     * createOrder and createCar use.
     */
    public void continueDriving(String duration,RequestCallBack<Server> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("game_duration", duration);
        DataServiceHelper.post(context, "api/v1/car/driving/continue",params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseServer(data);
            }

            public Server parseServer(String data) {
                Server server = GsonHelper.getInstance().fromJson(data, Server.class);
                return server;
            }
        });
    }

    /**
     * Posts order_id together with discount_card_id, forwarding both values as given; the reply is
     * parsed as Server.
     */
    public void payOrder(String order_id, String discount_card_id, RequestCallBack<Server> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("order_id", order_id);
        params.put("discount_card_id", discount_card_id);
        DataServiceHelper.post(context, "api/v1/player/order/pay", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseServer(data);
            }

            public Server parseServer(String data) {
                Server server = GsonHelper.getInstance().fromJson(data, Server.class);
                return server;
            }
        });
    }

    /**
     * Uses GET on the bare api/v1/car path, with the chosen action as its only query parameter.
     */
    public void sendCarAction(String action, RequestCallBack<Server> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("action", action);
        DataServiceHelper.get(context, "api/v1/car", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseServer(data);
            }

            public Server parseServer(String data) {
                Server server = GsonHelper.getInstance().fromJson(data, Server.class);
                return server;
            }

        });
    }

    /**
     * Takes the same two keys as getOnAll below and differs only in the path, geton rather than
     * getonall.
     */
    public void getOn(String anchor_id, String discount_card_id, RequestCallBack<Server> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("anchor_id", anchor_id);
        params.put("discount_card_id", discount_card_id);
        DataServiceHelper.post(context, "api/v1/player/car/geton", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseServer(data);
            }

            public Server parseServer(String data) {
                Server server = GsonHelper.getInstance().fromJson(data, Server.class);
                return server;
            }

        });
    }

    /**
     * Identical to getOn apart from the endpoint path, so the server alone decides how the two
     * requests differ.
     */
    public void getOnAll(String anchor_id, String discount_card_id, RequestCallBack<Server> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("anchor_id", anchor_id);
        params.put("discount_card_id", discount_card_id);
        DataServiceHelper.post(context, "api/v1/player/car/getonall", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseServer(data);
            }

            public Server parseServer(String data) {
                Server server = GsonHelper.getInstance().fromJson(data, Server.class);
                return server;
            }

        });
    }

    /**
     * Posts the anchor and order ids plus an oper value; the reply is parsed as Server.
     */
    public void chooseCar(String anchor_id, String order_id, String oper, RequestCallBack<Server> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("anchor_id", anchor_id);
        params.put("order_id", order_id);
        params.put("oper", oper);

        DataServiceHelper.post(context, "api/v1/car/choice", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseServer(data);
            }

            public Server parseServer(String data) {
                Server server = GsonHelper.getInstance().fromJson(data, Server.class);
                return server;
            }

        });
    }

    /**
     * Posts only order_id; the reply is parsed as Server like the other order calls.
     */
    public void cancelOrder(String order_id, RequestCallBack<Server> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("order_id", order_id);

        DataServiceHelper.post(context, "api/v1/player/order/cancel", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseServer(data);
            }

            public Server parseServer(String data) {
                Server server = GsonHelper.getInstance().fromJson(data, Server.class);
                return server;
            }
        });

    }

    /**
     * star travels as a string like every other field here, so the callers format the rating
     * before calling.
     */
    public void commentOrder(String order_id, String star, String content, RequestCallBack<Server> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("order_id", order_id);
        params.put("star", star);
        params.put("content", content);

        DataServiceHelper.post(context, "api/v1/player/order/comment", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseServer(data);
            }

            public Server parseServer(String data) {
                Server server = GsonHelper.getInstance().fromJson(data, Server.class);
                return server;
            }
        });
    }

    /**
     * This path sits under api/complain instead of the api/v1 prefix used by every other endpoint
     * in the class.
     */
    public void addComplaint(String reason, String pic, String transaction_id, String complains_id, RequestCallBack<Server> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("reason", reason);
        params.put("pic", pic);
        params.put("transaction_id", transaction_id);
        params.put("complains_id", complains_id);

        DataServiceHelper.post(context, "api/complain/add_complain", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseServer(data);
            }

            public Server parseServer(String data) {
                Server server = GsonHelper.getInstance().fromJson(data, Server.class);
                return server;
            }

        });
    }

    /**
     * Paging inputs page, size and ts are strings sent as GET parameters; the discount list comes
     * back parsed as Server.
     */
    public void getMyDiscounts(String page, String size, String ts, RequestCallBack<Server> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("size", size);
        params.put("ts", ts);

        DataServiceHelper.get(context, "api/v1/discounts/my", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseServer(data);
            }

            public Server parseServer(String data) {
                Server server = GsonHelper.getInstance().fromJson(data, Server.class);
                return server;
            }

        });
    }

    /**
     * The playerID argument is sent under the key user_id. This method and getCarInfo are the only
     * ones whose replies are parsed as WaitCarBean.
     */
    public void createCar(String position, String game_duration, String intro , String tags ,String tag_id,  String is_live, String playerID, RequestCallBack<WaitCarBean> requestCallBack) {

        HttpParams params = new HttpParams();
        params.put("position", position);
        params.put("game_duration", game_duration);
        params.put("intro", intro);
        params.put("tags", tags);
        params.put("tag_id", tag_id);
        params.put("is_live", is_live);
        params.put("user_id", playerID);

        // Posted to api/v1/car/create; parseData below maps the response onto WaitCarBean instead
        // of Server.
        DataServiceHelper.post(context, "api/v1/car/create", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseWaitCar(data);
            }

            public WaitCarBean parseWaitCar(String data) {
                WaitCarBean waitCarBean = GsonHelper.getInstance().fromJson(data, WaitCarBean.class);
                return waitCarBean;
            }

        });
    }

    /**
     * The request key is anchor, not the anchor_id key that getOn, chooseCar and exitCar use.
     */
    public void getCarInfo(String anchor, RequestCallBack<WaitCarBean> requestCallBack) {

        HttpParams params = new HttpParams();
        params.put("anchor", anchor);

        DataServiceHelper.post(context, "api/v1/car/info", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseWaitCar(data);
            }

            public WaitCarBean parseWaitCar(String data) {
                WaitCarBean waitCarBean = GsonHelper.getInstance().fromJson(data, WaitCarBean.class);
                return waitCarBean;
            }

        });
    }

    /**
     * Sends paging values (page, size, ts) together with seats and gender filters by GET. This is
     * the only method that parses its reply into GameOrderRows.
     */
    public void getOrders(String page, String size, String ts, String seats, String gender, RequestCallBack<GameOrderRows> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("size", size);
        params.put("ts", ts);
        params.put("seats", seats);
        params.put("gender", gender);
        DataServiceHelper.get(context, "api/v1/player/orders", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseGameOrders(data);
            }

            // Deserializes the whole response string into one GameOrderRows object, so row
            // extraction is left to that bean.
            public GameOrderRows parseGameOrders(String data) {
                GameOrderRows gameOrderRows = GsonHelper.getInstance().fromJson(data, GameOrderRows.class);
                return gameOrderRows;
            }
        });
    }

    /**
     * Posts from, to and content to the c2c message endpoint; the callback is typed String and
     * gets the raw reply.
     */
    public void sendMessage(String from, String to, String content, RequestCallBack<String> requestCallBack) {

        HttpParams params = new HttpParams();
        params.put("from", from);
        params.put("to", to);
        params.put("content", content);
        DataServiceHelper.post(context, "api/v1/msg/c2c", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseString(data);
            }

            // Returns its input unchanged, so the callback receives the response text exactly as
            // the handler passed it. The same identity helper appears in every String-typed method
            // below.
            public String parseString(String data) {
                return data;
            }
        });
    }

    /**
     * Sends roomid by GET and hands back the reply text untouched, leaving any parsing of the push
     * address to the caller.
     */
    public void getPushUrl(String roomid, RequestCallBack<String> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("roomid", roomid);
        DataServiceHelper.get(context, "api/v1/live/pushurl", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseString(data);
            }

            public String parseString(String data) {
                return data;
            }
        });
    }

    /**
     * Passes null rather than an empty HttpParams, because the request carries no parameters;
     * enterCar and getCarComment do the same.
     */
    public void getDriving(RequestCallBack<String> requestCallBack) {
        DataServiceHelper.post(context, "api/v1/car/driving", null, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseString(data);
            }

            public String parseString(String data) {
                return data;
            }
        });
    }

    /**
     * Posts user_id and oper to the accept endpoint and returns the raw response string.
     */
    public void acceptDriving(String user_id, String oper, RequestCallBack<String> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("user_id", user_id);
        params.put("oper", oper);
        DataServiceHelper.post(context, "api/v1/car/driving/accept", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseString(data);
            }

            public String parseString(String data) {
                return data;
            }
        });
    }

    /**
     * Posts a single oper value; the reply string is passed through unparsed.
     */
    public void needCar(String oper, RequestCallBack<String> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("oper", oper);
        DataServiceHelper.post(context, "api/v1/car/needcar", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseString(data);
            }

            public String parseString(String data) {
                return data;
            }
        });
    }

    /**
     * Takes the same user_id and oper keys as acceptDriving but posts to the anchor wannadrive
     * path.
     */
    public void wannaDrive(String user_id, String oper, RequestCallBack<String> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("user_id", user_id);
        params.put("oper", oper);
        DataServiceHelper.post(context, "api/v1/car/anchor/wannadrive", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseString(data);
            }

            public String parseString(String data) {
                return data;
            }
        });
    }

    /**
     * Posts anchor_id to the player exit path and returns the reply text as is.
     */
    public void exitCar(String anchor_id, RequestCallBack<String> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("anchor_id", anchor_id);
        DataServiceHelper.post(context, "api/v1/player/car/exit", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseString(data);
            }

            public String parseString(String data) {
                return data;
            }
        });
    }

    /**
     * A GET with null params whose reply is parsed as Server, unlike the other parameterless
     * calls, which return raw strings.
     */
    public void getCarComment(RequestCallBack<Server> requestCallBack) {
        DataServiceHelper.get(context, "api/v1/car/comment", null, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseServer(data);
            }

            public Server parseServer(String data) {
                Server server = GsonHelper.getInstance().fromJson(data, Server.class);
                return server;
            }
        });
    }

    /**
     * A POST with no parameters; the callback gets the raw reply string.
     */
    public void enterCar(RequestCallBack<String> requestCallBack) {
        DataServiceHelper.post(context, "api/v1/car/in", null, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseString(data);
            }

            public String parseString(String data) {
                return data;
            }
        });
    }

    /**
     * Uses the same roomid key and GET method as getPushUrl, against the islive path, and returns
     * the reply text unchanged.
     */
    public void checkLive(String roomid, RequestCallBack<String> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("roomid", roomid);
        DataServiceHelper.get(context, "api/v1/live/islive", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String data) {
                return parseString(data);
            }

            public String parseString(String data) {
                return data;
            }
        });
    }

}
