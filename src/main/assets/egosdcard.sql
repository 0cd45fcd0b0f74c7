create table if not exists city (
province_id text,
province_name text,
city_id text,
city_name text,
city_py text,
city_img text,
scenics text,
idx text,
update_date_times integer);
create table if not exists hot_city (
province_id text,
province_name text,
city_id text primary key,
city_name text,
city_img text,
scenics text,
idx text,
update_date_times integer);
create table if not exists province (
province_id text,
province_name text,
province_img text,
Idx integer,
update_date_times integer);
create table if not exists scenic (
scenic_id text,
scenic_name text,
gratis_type text,
lat text,
longs text,
scenic_img text,
scenic_audio_type text,
scenic_address text,
city_id text,
city_name text,
province_id text,
province_name text,
province_py text,
city_py text,
scenery_py text,
scenery_englist_name text,
scenic_search text,
scenic_ticket text,
scenic_phone text,
scenic_web text,
scenic_down_flag text,
ticket_senery_id text,
scenery_price text,
scenery_e_price text,
order_count text,
idx integer,
update_date_times text,
update_flag text,
grade text,
member_ticket text,
map_download_url text,
max_img_path text,
scenery_explain_path text,
county_seat text);
create table if not exists scenicfree (
scenic_id text,
scenic_name text,
gratis_type text,
lat text,
longs text,
scenic_img text,
scenic_audio_type text,
scenic_address text,
city_id text,
city_name text,
province_id text,
province_name text,
province_py text,
city_py text,
scenery_py text,
scenery_englist_name text,
scenic_search text,
scenic_ticket text,
scenic_phone text,
scenic_web text,
scenic_down_flag text,
ticket_senery_id text,
scenery_price text,
scenery_e_price text,
order_count text,
idx integer,
update_date_times text,
update_flag text,
grade text,
member_ticket text,
map_download_url text,
max_img_path text,
scenery_explain_path text,
county_seat text);
create table if not exists notifiscenic (
scenic_id text,
scenic_name text,
gratis_type text,
lat text,
longs text,
scenic_img text,
scenic_audio_type text,
scenic_address text,
city_id text,
city_name text,
province_id text,
province_name text,
province_py text,
city_py text,
scenery_py text,
scenery_englist_name text,
scenic_search text,
scenic_ticket text,
scenic_phone text,
scenic_web text,
scenic_down_flag text,
ticket_senery_id text,
scenery_price text,
scenery_e_price text,
order_count text,
idx integer,
update_date_times text,
update_flag text,
grade text,
member_ticket text,
map_download_url text,
max_img_path text,
scenery_explain_path text,
county_seat text);
create table if not exists explain (
scenic_id text,
explain_id text,
explain_name text,
lat text,
longs text,
idx integer,
flag integer,
explain_img text,
explain_path text,
resource_path text,
scenic_content text,
mp3_url text,
explain_preferential text,
down_url text,
map_download_url text,
update_date_times text);
create table if not exists recommendscenics (
recomscenic_id integer primary key,
scenery_id text,
ticket_scenery_id text,
scenery_name text,
original_price text,
ego_price text,
scenery_img text,
audio_type text);
create table if not exists indexrecommendscenics (
recomscenic_id integer primary key,
scenery_id text,
ticket_scenery_id text,
scenery_name text,
original_price text,
ego_price text,
scenery_img text,
audio_type text);
create table if not exists order_scenic (
scenic_id text,
scenic_name text,
city_id text,
city_name text,
scenic_img text,
scenic_detail_img text,
scenic_ticket text,
ego_price text,
scenic_address text,
scenic_desc text,
trip_guide text,
ticket_notice text,
recommend_flag text,
scenery_state text,
phone_show text,
idx integer,
update_date_times text);
create table if not exists order_scenic_info (
order_id text,
order_code text,
user_id text,
order_user_name text,
order_user_phone text,
scenic_name text,
tiket_price text,
tiket_count text,
goto_date text,
take_user_name text,
take_user_phone text,
order_flag text,
order_time text,
payway_name text,
scenery_getfare text,
scenery_type text,
comment_coupon text,
is_show_unionpay text);
create table if not exists tickets (
ticket_id integer primary key,
scenic_id text,
ticket_type text,
ego_price text,
market_price text,
ticket_type_id text,
is_pay text,
showidcard text,
scenery_type text);
create table if not exists user_comments (
comments_id integer primary key,
scenic_id text,
user_name text,
comments text,
create_date text,
satisfaction text);
create table if not exists strategy_city (
city_id text,
city_name text,
city_py text,
create_date text);
create table if not exists net_data_total (
city_id text,
total text,
update_date_times text);
create table if not exists net_free_data_total (
city_id text,
total text,
update_date_times text);
create table if not exists down_history_list (
list_id integer primary key,
resource_name text,
types text,
flag text,
city_id text,
province_id text,
scenic_id text,
path text,
size text,
url text);
create table if not exists scenic_down_zip (
scenic_id text,
down_file_name text,
flag text);
create table if not exists function (
function_id text,
update_type text,
function_img_url text,
indexes integer,
update_date text,
function_img_path text);
create table if not exists daolantu (
map_id text,
map_name text,
scenery_id text,
scenery_name text,
map_type text,
pic_url text,
x_height text,
y_coordinate text,
explain_id text);
create table if not exists tutorials (
scenery_id text,
explain_id text,
explain_name text,
with integer,
height integer,
tutorials_url text,
state text);
create table if not exists tutorials_section (
scenery_id text,
map_id text,
map_name text,
pic_url text,
loc_pic_url text,
remote_pic_url text,
with integer,
height integer,
indexes integer);
create table if not exists tutorials_scenery (
explain_id text,
explain_name text,
scenery_id text,
with integer,
height integer,
x integer,
y integer);
create table if not exists check_address_book (
check_flag text,
create_date text);
insert into city (city_id, city_name, city_py, province_id, province_name, idx) values ('1', '北京', 'beijing', '11', '北京', '1');
insert into city (city_id, city_name, city_py, province_id, province_name, idx) values ('2', '上海', 'shanghai', '31', '上海', '2');
insert into city (city_id, city_name, city_py, province_id, province_name, idx) values ('3', '杭州', 'hangzhou', '33', '浙江', '3');
insert into city (city_id, city_name, city_py, province_id, province_name, idx) values ('4', '宁波', 'ningbo', '33', '浙江', '4');
insert into city (city_id, city_name, city_py, province_id, province_name, idx) values ('8', '西安', 'xian', '61', '陕西', '5');
insert into city (city_id, city_name, city_py, province_id, province_name, idx) values ('31', '桂林', 'guilin', '45', '广西', '6');
insert into city (city_id, city_name, city_py, province_id, province_name, idx) values ('36', '三亚', 'sanya', '46', '海南', '7');
insert into city (city_id, city_name, city_py, province_id, province_name, idx) values ('122', '苏州', 'suzhou', '32', '江苏', '8');
insert into city (city_id, city_name, city_py, province_id, province_name, idx) values ('159', '丽江', 'lijiang', '53', '云南', '9');
insert into city (city_id, city_name, city_py, province_id, province_name, idx) values ('209', '张家界', 'zhangjiajie', '43', '湖南', '10');
insert into city (city_id, city_name, city_py, province_id, province_name, idx) values ('226', '黄山', 'huangshan', '34', '安徽', '11');
insert into city (city_id, city_name, city_py, province_id, province_name, idx) values ('366', '九寨沟', 'jiuzhaigou', '51', '四川', '12');
insert or ignore into hot_city (city_id, city_name, province_id, province_name, idx) values ('1', '北京', '11', '北京', '1');
insert or ignore into hot_city (city_id, city_name, province_id, province_name, idx) values ('2', '上海', '31', '上海', '2');
insert or ignore into hot_city (city_id, city_name, province_id, province_name, idx) values ('3', '杭州', '33', '浙江', '3');
insert or ignore into hot_city (city_id, city_name, province_id, province_name, idx) values ('8', '西安', '61', '陕西', '4');
insert or ignore into hot_city (city_id, city_name, province_id, province_name, idx) values ('122', '苏州', '32', '江苏', '5');
insert or ignore into hot_city (city_id, city_name, province_id, province_name, idx) values ('31', '桂林', '45', '广西', '6');
insert or ignore into hot_city (city_id, city_name, province_id, province_name, idx) values ('36', '三亚', '46', '海南', '7');
