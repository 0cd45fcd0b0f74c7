package com.cyvetor.ego.common;

import com.cyvetor.ego.model.Tickets;

import java.util.List;

public interface TicketDataReadyInterface {
    public void nofifyWhenTicketDataReady(List<Tickets> ticketlist);
}
