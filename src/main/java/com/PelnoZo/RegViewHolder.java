/*
 * Caches the code text and the delete and modify buttons of one list row.
 */
package com.PelnoZo;

import android.widget.Button;
import android.widget.TextView;

// 普查小区列表的行
final class RegViewHolder {

        TextView regText;

        Button deleteButton;

        Button modifyButton;
    }
