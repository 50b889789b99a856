package com.telvafen.scene.model;

public class Message {
}
