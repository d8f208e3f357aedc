// Stand-in for the maker's long-connection (websocket) frame messages, generated protobuf code that no registry
// serves. Written from its callers (platform/http/responsehandler/*WebSocket*Handler.kt): a Frame carries the
// service and method that AbstractWebSocketMessageHandler is registered for, and the payload its handlers decode.
// Wire form (proto3): message Frame { int32 service = 1; int32 method = 2; bytes payload = 3; }
package com.ss.android.pb.frontier;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class Pbbp2 {
    private Pbbp2() {
    }

    public static final class Frame extends AbstractMessageLite<Frame, Frame.Builder> {
        private static final Frame DEFAULT_INSTANCE = new Frame();
        private static final Parser<Frame> PARSER = new AbstractParser<Frame>() {
            public Frame parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
                Builder builder = newBuilder();
                try {
                    builder.mergeFrom(input, registry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
        private int service_;
        private int method_;
        private ByteString payload_ = ByteString.EMPTY;

        public int getService() {
            return service_;
        }

        public int getMethod() {
            return method_;
        }

        public ByteString getPayload() {
            return payload_;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (service_ != 0) output.writeInt32(1, service_);
            if (method_ != 0) output.writeInt32(2, method_);
            if (!payload_.isEmpty()) output.writeBytes(3, payload_);
        }

        public int getSerializedSize() {
            int size = 0;
            if (service_ != 0) size += CodedOutputStream.computeInt32Size(1, service_);
            if (method_ != 0) size += CodedOutputStream.computeInt32Size(2, method_);
            if (!payload_.isEmpty()) size += CodedOutputStream.computeBytesSize(3, payload_);
            return size;
        }

        public final boolean isInitialized() {
            return true;
        }

        public static Frame getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public Frame getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Frame> parser() {
            return PARSER;
        }

        public Parser<Frame> getParserForType() {
            return PARSER;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return newBuilder().internalMergeFrom(this);
        }

        public static final class Builder extends AbstractMessageLite.Builder<Frame, Builder> {
            private final Frame result = new Frame();

            private Builder() {
            }

            public Builder setService(int value) {
                result.service_ = value;
                return this;
            }

            public Builder setMethod(int value) {
                result.method_ = value;
                return this;
            }

            public Builder setPayload(ByteString value) {
                if (value == null) throw new NullPointerException();
                result.payload_ = value;
                return this;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) return this;
                    else if (tag == 8) result.service_ = input.readInt32();
                    else if (tag == 16) result.method_ = input.readInt32();
                    else if (tag == 26) result.payload_ = input.readBytes();
                    else if (!input.skipField(tag)) return this;
                }
            }

            protected Builder internalMergeFrom(Frame other) {
                if (other.service_ != 0) result.service_ = other.service_;
                if (other.method_ != 0) result.method_ = other.method_;
                if (!other.payload_.isEmpty()) result.payload_ = other.payload_;
                return this;
            }

            public Builder clear() {
                result.service_ = 0;
                result.method_ = 0;
                result.payload_ = ByteString.EMPTY;
                return this;
            }

            public Frame build() {
                return buildPartial();
            }

            public Frame buildPartial() {
                return new Builder().internalMergeFrom(result).result;
            }

            public Builder clone() {
                return new Builder().internalMergeFrom(result);
            }

            public Frame getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            public final boolean isInitialized() {
                return true;
            }
        }
    }
}
