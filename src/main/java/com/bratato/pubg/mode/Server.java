/*
 * Plain data holder grouping game servers, a player order, an order profile, car lists, discount
 * cards, a single car and anchor details. Everything is exposed through getters and setters with
 * no checks. Each accessor returns or stores the given reference unchanged, so callers share the
 * lists with this object.
 */
package com.bratato.pubg.mode;

import com.bratato.pubg.order.bean.CarBean;

import java.util.List;

public class Server {
    private List<GameServer> game_servers;
    private PlayerOrder player_order;
    private OrderProfile order_profile;
    private List<HomeCarBean> cars;
    private List<DiscountsCards> discounts_cards;
    /**
     * car is a CarBean from the order package, a different type from the HomeCarBean elements of
     * cars.
     */
    private CarBean car;
    /**
     * anchor is a plain string kept alongside the structured anchorInfo; neither is derived from
     * the other here.
     */
    private String anchor;
    private AnchorInfo anchorInfo;

    public CarBean getCar() {
        return car;
    }

    public void setCar(CarBean car) {
        this.car = car;
    }

    /**
     * Second getter for the same game_servers field as getGame_servers; both return the same
     * reference.
     */
    public List<GameServer> getGameServers() {
        return game_servers;
    }

    public List<GameServer> getGame_servers() {
        return game_servers;
    }

    public void setGame_servers(List<GameServer> game_servers) {
        this.game_servers = game_servers;
    }

    public PlayerOrder getPlayer_order() {
        return player_order;
    }

    public void setPlayer_order(PlayerOrder player_order) {
        this.player_order = player_order;
    }

    public OrderProfile getOrder_profile() {
        return order_profile;
    }

    public void setOrder_profile(OrderProfile order_profile) {
        this.order_profile = order_profile;
    }

    public List<HomeCarBean> getCars() {
        return cars;
    }

    public void setCars(List<HomeCarBean> cars) {
        this.cars = cars;
    }

    public List<DiscountsCards> getDiscounts_cards() {
        return discounts_cards;
    }

    public void setDiscounts_cards(List<DiscountsCards> discounts_cards) {
        this.discounts_cards = discounts_cards;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }
}
